/*
 * Base for a delegate that handles one option of a screen, holding the screen, that option and the
 * owning screen-level delegate. onAnswerUpdate forwards straight to that owner, which passes it on
 * to its weakly held listener. Pause and resume default to no-ops.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.survey.core.model.Screen;

abstract class Level2QuestionDelegate implements IQuestionDelegate {

    protected final Screen screen;

    protected final Screen.Option option;

    protected final Level1QuestionDelegate listener;

    Level2QuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate listener) {
        this.screen = screen;
        this.option = option;
        this.listener = listener;
    }

    @Override
    public void onAnswerUpdate() {
        listener.onAnswerUpdate();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public abstract View buildView(ViewGroup container);

}
