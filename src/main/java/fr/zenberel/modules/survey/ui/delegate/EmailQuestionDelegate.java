/*
 * Collects an email address for one option in a Material text field and validates it on demand.
 * buildView sets the title and theme, prefills any stored answer, and attaches a shared
 * TextWatcher that copies every edit into the option's answer and notifies the parent delegate.
 * onPause and onResume detach and reattach that watcher, so text changes made while paused are not
 * written to the option. checkAnswer tests the field's text with StringUtils.isValidMail and shows
 * a toast naming the option when it fails.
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

class EmailQuestionDelegate extends Level2QuestionDelegate {

    private TextInputEditText editText;

    EmailQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate
            parentDelegate) {
        super(screen, option, parentDelegate);
    }

    @Override
    public View buildView(ViewGroup container) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout
                .lp_survey_question_email, container, false);

        final TextInputLayout til = view.findViewById(R.id.text_input_layout);
        editText = view.findViewById(R.id.text_input_text);
        TextView titleView = view.findViewById(R.id.label);

        if (StringUtils.hasLength(option.getTitle()))
            titleView.setText(option.getTitle());

        if (screen.getTheme() != null) {
            editText.setTextColor(screen.getTheme().getTextColor());
            editText.setBackgroundTintList(ColorStateList.valueOf(screen.getTheme()
                    .getTextColor()));
            titleView.setTextColor(screen.getTheme().getTextColor());
        }

        // The stored answer is set before the watcher is attached, so prefilling does not write
        // back to the option or fire an update.
        if (StringUtils.hasLength(option.getAnswer())) {
            editText.setText(option.getAnswer());
        }

        editText.addTextChangedListener(textWatcher);

        return view;
    }

    @Override
    public Object getAnswer() {
        return editText.getText().toString();
    }

    /**
     * An empty field counts as unanswered. Any character, valid or not, counts as answered, and
     * validity is left to checkAnswer.
     */
    @Override
    public boolean hasUserAnswered() {
        return editText.getText().length() > 0;
    }

    @Override
    public void onPause() {
        if (editText != null)
            editText.removeTextChangedListener(textWatcher);

    }

    @Override
    public void onResume() {
        if (editText != null)
            editText.addTextChangedListener(textWatcher);

    }

    /**
     * Created as a field initializer, so buildView, onPause and onResume all add and remove this
     * same instance.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            option.setAnswer(s.toString());
            onAnswerUpdate();
        }
    };

    /**
     * getAnswer reads the live field, so buildView must have run. On failure the toast text is the
     * invalid-email string formatted with the option title.
     */
    @Override
    public boolean checkAnswer() {
        String answer = (String) getAnswer();
        if (!(answer != null && StringUtils.isValidMail(answer))) {
            Toast.makeText(editText.getContext(), editText.getContext().getString(R.string
                    .lp_common_invalid_email, option.getTitle()), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
