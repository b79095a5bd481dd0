/*
 * Presents a single-choice question as a vertical list of radio rows, one per option of the
 * screen. Which option is chosen is stored only in each Screen.Option's selected flag. The adapter
 * changes that flag on click and the delegate reads it back in getAnswer. A click clears every
 * flag and then sets the tapped one. It then rebinds all rows so only that radio shows checked,
 * and calls onAnswerUpdate so the delegate can report the change. The answer returned is the
 * selected Option object itself, and checkAnswer accepts any choice.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.List;

public class SingleSelectQuestionListDelegate extends Level1QuestionDelegate {

    public SingleSelectQuestionListDelegate(Screen screen, Level1QuestionDelegate.Level1QuestionListener listener) {
        super(screen, listener);
    }

    @Override
    public View buildView(ViewGroup parent) {
        // Inflate the layout
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.survey_question_list, parent, false);

        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(
                new SingleSelectAdapter(screen)
        );

        return root;
    }

    @Override
    public Object getAnswer() {
        // Returns the first option whose flag is set, or null when the screen has no options or
        // none is selected. If the data arrives with several preselected, the earliest in list
        // order wins until a click resets them.
        if (screen.getOptions() != null) {
            for (Screen.Option option : screen.getOptions()) {
                if (option.isSelected())
                    return option;
            }
        }
        return null;
    }

    @Override
    public boolean hasUserAnswered() {
        // Derived from getAnswer, so it is true exactly when some option is selected.
        return getAnswer() != null;
    }

    @Override
    public boolean checkAnswer() {
        // A single choice has no accepted-values list to check against, so any selection passes.
        return true;
    }

    private class SingleSelectAdapter extends RecyclerView.Adapter<SingleSelectAdapter.ItemViewHolder> {

        private final Screen screen;
        /**
         * This is the screen's own list, so the selected flags set in onClick are the same ones
         * getAnswer scans.
         */
        private final List<Screen.Option> options;

        SingleSelectAdapter(Screen screen) {
            this.screen = screen;
            this.options = screen.getOptions();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.survey_question_radio, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {

            Screen.Option option = options.get(position);

            holder.textView.setText(option.getTitle());
            // The radio state comes from the model on every bind, since rows are recycled and
            // every row is rebound after a click.
            holder.radio.setChecked(option.isSelected());

            if (StringUtils.hasLength(option.getIcon())) {
                // Picasso loads the image into the row asynchronously, using the URL that
                // ServerUtils builds from the option's icon value.
                Picasso.get()
                        .load(ServerUtils.getIconUrlDependingOnScreenDPI(holder.icon.getContext(),
                                        option.getIcon()
                                )
                        )
                        .into(holder.icon);
            } else {
                // Rows with no icon hide the image view entirely, so the title takes its space.
                holder.icon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return options.size();
        }


        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final ImageView icon;
            public final TextView textView;
            public final RadioButton radio;

            ItemViewHolder(View view) {
                super(view);

                icon = view.findViewById(R.id.icon);
                textView = view.findViewById(R.id.text);
                radio = view.findViewById(R.id.radio);

                // Apply theme
                if (screen.getTheme() != null) {
                    // The theme is applied once, when the holder is created rather than on each
                    // bind, because every row belongs to the same screen.
                    DrawableUtils.applyColorToImageView(screen.getTheme().getTextColor(), icon);
                    textView.setTextColor(screen.getTheme().getTextColor());
                    ((AppCompatRadioButton) radio)
                            .setSupportButtonTintList(ColorStateList.valueOf(screen.getTheme().getTextColor()));
                }

                // Handle clicks
                view.setOnClickListener(this);
                // Both the whole row and the radio itself go to the same handler, so tapping
                // either one selects the option.
                radio.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Reset all options of this screen
                for (Screen.Option option : options) {
                    // Clearing every flag first means that, after a click, at most one option is
                    // selected.
                    option.setSelected(false);
                }

                // Get clicked item position
                int pos = getAdapterPosition();

                // Set clicked item selected attribute
                if (pos >= 0 && pos < options.size()) {
                    // getAdapterPosition gives -1 (NO_POSITION) when the holder is no longer
                    // bound. In that case the loop above has already cleared all options, so the
                    // question is left with no selection.
                    options.get(pos).setSelected(true);
                }

                // Update UI and inform the delegate of the answer update
                SingleSelectAdapter.this.notifyDataSetChanged();
                // For example, with A selected, tapping C clears A, B and C and then sets C. The
                // refresh unchecks A's radio, and getAnswer now returns C.
                SingleSelectQuestionListDelegate.this.onAnswerUpdate();

            }
        }
    }
}
