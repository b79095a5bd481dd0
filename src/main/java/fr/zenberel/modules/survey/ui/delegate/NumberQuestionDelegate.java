/*
 * Shows one question option as a labelled text field and keeps the option's stored answer in step
 * with what is typed. buildView inflates the number layout, sets the label from the option title,
 * tints the field and label with the screen theme's text colour, restores any saved answer and
 * then attaches a watcher. The watcher copies each edit into the option and calls onAnswerUpdate.
 * onPause and onResume detach and reattach the watcher. checkAnswer compares the typed text with
 * the option's list of accepted values.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.List;

class NumberQuestionDelegate extends Level2QuestionDelegate {

    /**
     * Assigned only in buildView, so getAnswer, hasUserAnswered and checkAnswer must not run
     * before the view is built; onPause and onResume guard against the null.
     */
    private TextInputEditText editText;

    NumberQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate parent) {
        super(screen, option, parent);
    }

    @Override
    public View buildView(ViewGroup parent) {

        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.survey_question_number, parent, false);

        TextInputLayout textInputLayout = root.findViewById(R.id.text_input_layout);
        editText = root.findViewById(R.id.text_input_text);
        TextView label = root.findViewById(R.id.label);

        // Set dynamic title
        if (StringUtils.hasLength(option.getTitle()))
            label.setText(option.getTitle());

        // Apply theme
        if (screen.getTheme() != null) {
            editText.setTextColor(screen.getTheme().getTextColor());
            editText.setBackgroundTintList(ColorStateList.valueOf(screen.getTheme().getTextColor()));
            label.setTextColor(screen.getTheme().getTextColor());
        }

        // Restore previous value if any
        if (StringUtils.hasLength(option.getAnswer()))
            editText.setText(option.getAnswer());

        // Add TextWatcher on editText to save any modification
        editText.addTextChangedListener(textWatcher);

        return root;
    }

    /**
     * Writes the full text into the option after every change. Because buildView calls setText
     * before adding this watcher, restoring a saved answer neither writes it back nor fires
     * onAnswerUpdate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable textEntered) {
            option.setAnswer(textEntered.toString());
            onAnswerUpdate();
        }

        public void beforeTextChanged(CharSequence sequence,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence sequence,
                                  int start, int before, int count) {
        }
    };


    @Override
    public Object getAnswer() {
        return editText.getText().toString();
    }

    @Override
    public boolean hasUserAnswered() {
        // Reads the live field, not the option, so any character counts as answered, a lone space
        // included.
        return editText.getText().length() > 0;
    }

    @Override
    public void onPause() {
        // While paused, edits are not copied into the option and onAnswerUpdate is not called
        // until onResume adds the watcher again.
        if (editText != null) editText.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        if (editText != null) editText.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean checkAnswer() {
        List<String> correctValues = option.getValues();
        if (correctValues.size() > 0) {
            // The match is exact on the string. With values ["12"], typing "12" passes, but "12.0"
            // or " 12" fails and shows the toast.
            boolean isCorrect = correctValues.contains(getAnswer());
            // The message is built from a string resource that takes the option title as its
            // argument.
            if (!isCorrect) Toast.makeText(
                    editText.getContext(),
                    editText.getContext().getString(R.string.lp_survey_incorrect_value,
                            option.getTitle()),
                    Toast.LENGTH_SHORT
            ).show();
            return isCorrect;
        } else
            // No correct values defined, always return true
            return true;

    }
}
