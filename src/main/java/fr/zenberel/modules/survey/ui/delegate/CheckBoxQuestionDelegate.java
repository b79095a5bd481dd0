/*
 * Shows one option as a checkbox row with a title and an optional icon, and keeps the option's
 * selected flag in step with the box. buildView inflates the row and sets the box from
 * option.isSelected(). It then registers a listener that writes each toggle back into the option
 * and calls onAnswerUpdate, which forwards to the parent delegate. getAnswer reads the live
 * checkbox, so buildView must run first.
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

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

class CheckBoxQuestionDelegate extends Level2QuestionDelegate {

    ImageView icon;
    TextView textView;
    CheckBox checkBox;

    CheckBoxQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate
            parentDelegate) {
        super(screen, option, parentDelegate);
    }

    @Override
    public View buildView(ViewGroup container) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout
                .survey_question_checkbox, container, false);

        icon = view.findViewById(R.id.icon);
        textView = view.findViewById(R.id.text);
        checkBox = view.findViewById(R.id.checkbox);

        textView.setText(option.getTitle());
        checkBox.setChecked(option.isSelected());

        if (StringUtils.hasLength(option.getIcon()))
            Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(container.getContext
                    (), option.getIcon()))
                    .into(icon);
        else
            icon.setVisibility(View.GONE);

        // The listener is attached after setChecked, so setting the initial state does not write
        // back to the option or report an update.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            option.setSelected(isChecked);
            onAnswerUpdate();
        });

        // With a theme, its text color tints the icon, the title and the checkbox button. The cast
        // requires the inflated checkbox to be an AppCompatCheckBox, or it throws
        // ClassCastException.
        if (screen.getTheme() != null) {
            DrawableUtils.applyColorToImageView(screen.getTheme()
                    .getTextColor(), icon);

            textView.setTextColor(screen.getTheme().getTextColor());
            ((AppCompatCheckBox)checkBox).setSupportButtonTintList(ColorStateList.valueOf(screen
                    .getTheme().getTextColor()));
        }

        return view;
    }

    @Override
    public Object getAnswer() {
        return checkBox.isChecked();
    }

    @Override
    public boolean checkAnswer() {
        return true;
    }

    /**
     * Returns true whatever the checkbox state, so an unchecked box still counts as answered.
     */
    @Override
    public boolean hasUserAnswered() {
        return true;
    }
}
