/*
 * Builds a screen whose options each carry their own field type, stacking one sub-delegate view
 * per option in a vertical LinearLayout separated by themed dividers. buildView recreates the
 * delegate list, picks a per-option delegate through getDelegate, and keeps each one it built.
 * Validation, completion checks, pause and resume are then fanned out to those delegates. Each
 * sub-delegate writes its answer into its own option and reports changes back through this class's
 * onAnswerUpdate, which is why getAnswer returns null.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.ArrayList;
import java.util.List;

public class MixedQuestionListDelegate extends Level1QuestionDelegate {

    /**
     * Null until buildView runs and rebuilt on each call. It holds only the delegates getDelegate
     * returned, in screen order.
     */
    private List<Level2QuestionDelegate> delegates;

    public MixedQuestionListDelegate(Screen screen, Level1QuestionListener listener) {
        super(screen, listener);
    }

    @Override
    public View buildView(ViewGroup container) {
        delegates = new ArrayList<>();

        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        View root = layoutInflater.inflate(R.layout.survey_question_mixed_list,
                container, false);

        final LinearLayout layout = root.findViewById(R.id.linear_layout);
        if (screen.getOptions() != null) {
            for (Screen.Option q : screen.getOptions()) {
                // A divider goes before every option, even one with no delegate, and one more
                // closes the list. Three supported options give four dividers around three
                // question views.
                layout.addView(buildDivider(layoutInflater, container));
                Level2QuestionDelegate delegate = getDelegate(q);
                if (delegate != null) {
                    layout.addView(delegate.buildView(layout));
                    delegates.add(delegate);
                }
            }
        }

        layout.addView(buildDivider(layoutInflater, container));

        return root;
    }

    private View buildDivider(LayoutInflater layoutInflater, ViewGroup container) {
        View divider = layoutInflater.inflate(R.layout.survey_question_divider, container,
                false);

        if (screen.getTheme() != null)
            divider.setBackgroundColor(screen.getTheme().getTextColor());

        return divider;
    }

    /**
     * Maps an option's field type to its delegate: TEXT and SINGLE_SELECT both use
     * TextQuestionDelegate, and MULTI_SELECT uses a single checkbox. A null option, a null field
     * type or any type not listed yields null, and that option gets no view.
     */
    private Level2QuestionDelegate getDelegate(Screen.Option question) {
        if (question != null && question.getFieldType() != null) {
            switch (question.getFieldType()) {
                case TEXT:
                    return new TextQuestionDelegate(screen, question,
                            this);
                case DATE:
                    return new DateQuestionDelegate(screen, question, this);
                case NUMBER:
                    return new NumberQuestionDelegate(screen, question, this);
                case DROP_DOWN:
                    return new DropdownQuestionDelegate(screen, question, this);
                case SINGLE_SELECT:
                    return new TextQuestionDelegate(screen, question,
                            this);
                case MULTI_SELECT:
                    return new CheckBoxQuestionDelegate(screen, question,
                            this);
                case EMAIL:
                    return new EmailQuestionDelegate(screen, question, this);
            }
        }

        return null;
    }

    /**
     * Reads delegates directly, so buildView must run first. Returns true only if every built
     * sub-delegate reports answered, and true when none were built.
     */
    @Override
    public boolean hasUserAnswered() {
        for (Level2QuestionDelegate delegate : delegates) {
            if (!delegate.hasUserAnswered())
                return false;
        }
        return true;
    }

    @Override
    public Object getAnswer() {
        return null;
    }

    @Override
    public void onResume() {
        if (delegates != null) {
            for (Level2QuestionDelegate delegate : delegates) {
                delegate.onResume();
            }
        }
    }

    /**
     * Stops at the first sub-delegate that fails, so with two invalid email fields only the first
     * one's toast is shown.
     */
    @Override
    public boolean checkAnswer() {
        if (delegates != null) {
            for (Level2QuestionDelegate delegate : delegates) {
                if (!delegate.checkAnswer())
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        if (delegates != null) {
            for (Level2QuestionDelegate delegate : delegates) {
                delegate.onPause();
            }
        }
    }
}
