/*
 * Shows every option of a screen as a checkbox row in a RecyclerView and treats the options'
 * selected flags as the answer. buildView installs a vertical LinearLayoutManager and a
 * MultiSelectAdapter over the screen's options list. A tap on a row or its checkbox flips that
 * option's flag, rebinds all rows from the model, and calls the outer delegate's onAnswerUpdate,
 * which reaches the weakly held listener. getAnswer re-reads screen.getOptions() on each call and
 * returns the selected options in list order, or an empty list when none are selected or the list
 * is null.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectQuestionListDelegate extends Level1QuestionDelegate {

    public MultiSelectQuestionListDelegate(Screen screen, Level1QuestionListener listener) {
        super(screen, listener);
    }

    @Override
    public View buildView(ViewGroup container) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout
                .survey_question_list, container, false);
        // The cast requires the root of the inflated layout to be the RecyclerView itself.
        RecyclerView recyclerView = (RecyclerView) root;

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        recyclerView.setAdapter(new MultiSelectAdapter(screen));

        return root;
    }

    @Override
    public Object getAnswer() {
        // Builds a new list on each call. It holds the screen's own Option objects.
        List<Screen.Option> selectedOptions = new ArrayList<>();
        List<Screen.Option> options = screen.getOptions();
        if (options != null) {
            for (Screen.Option o : options) {
                if (o.isSelected()) {
                    selectedOptions.add(o);
                }
            }
        }

        return selectedOptions;
    }

    @Override
    public boolean checkAnswer() {
        return true;
    }

    /**
     * Always true, so having no option selected is accepted.
     */
    @Override
    public boolean hasUserAnswered() {
        return true;
    }

    /**
     * Captures screen.getOptions() once, so that list must be non-null when the adapter is built.
     * The item count and click lookups both use this same list reference.
     */
    private class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter
            .ItemViewHolder> {

        private final Screen screen;
        private final List<Screen.Option> options;

        MultiSelectAdapter(Screen screen) {
            this.screen = screen;
            this.options = screen.getOptions();

        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .survey_question_checkbox, parent, false);

            return new ItemViewHolder(view);
        }

        /**
         * Binding copies the title, checked state and icon from the option. The holder keeps no
         * option reference, so clicks look the option up again by position.
         */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final Screen.Option option = options.get(position);
            holder.textView.setText(option.getTitle());
            holder.checkBox.setChecked(option.isSelected());

            // ServerUtils chooses the icon URL for the screen density and Picasso loads it
            // asynchronously. Options without an icon hide the image view.
            if (StringUtils.hasLength(option.getIcon()))
                Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(holder.icon
                        .getContext(), option.getIcon()))
                        .into(holder.icon);
            else
                holder.icon.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final ImageView icon;
            public final TextView textView;
            final CheckBox checkBox;

            ItemViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.icon);
                textView = view.findViewById(R.id.text);
                checkBox = view.findViewById(R.id.checkbox);

                // Theme styling is applied once per holder at creation rather than on each bind,
                // since it does not depend on the option.
                if (screen.getTheme() != null) {
                    DrawableUtils.applyColorToImageView(screen.getTheme().getTextColor(), icon);

                    textView.setTextColor(screen.getTheme().getTextColor());
                    ((AppCompatCheckBox)checkBox).setSupportButtonTintList(ColorStateList
                            .valueOf
                            (screen.getTheme().getTextColor()));
                }

                // The row and the checkbox both route to onClick, so a tap on either toggles the
                // option.
                view.setOnClickListener(this);
                checkBox.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) when the holder has no current
                // position, for example while a data change is pending. options.get(-1) then
                // throws IndexOutOfBoundsException, which is caught so the tap is ignored.
                try {
                    Screen.Option option = options.get(getAdapterPosition());
                    // The model flag, not the widget, decides the state. Tapping an unchecked box
                    // lets the widget check itself, the flag flips to true, and the rebind sets
                    // the box checked again. Tapping the row flips the flag and the rebind checks
                    // the box.
                    option.setSelected(!option.isSelected());

                    // notify checkbox value modification
                    notifyDataSetChanged();

                    // notify update event for sub-delegates
                    onAnswerUpdate();

                } catch (IndexOutOfBoundsException ignored) {
                }
            }
        }
    }
}
