/*
 * Base for a screen-level question delegate, which builds the screen's view and relays answer
 * changes to a listener. The listener is held through a WeakReference. onAnswerUpdate therefore
 * forwards only while something else still references the listener, and otherwise drops the event.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.survey.core.model.Screen;

import java.lang.ref.WeakReference;

public abstract class Level1QuestionDelegate implements IQuestionDelegate {

    protected final Screen screen;

    private final WeakReference<Level1QuestionListener> listener;

    Level1QuestionDelegate(Screen screen, Level1QuestionListener listener) {
        this.screen = screen;
        this.listener = new WeakReference<Level1QuestionListener>(listener);
    }

    @Override
    public void onAnswerUpdate() {
        if (listener.get() != null)
            listener.get().onAnswerUpdate();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public abstract View buildView(ViewGroup container);

    /**
     * Receives answer changes from this delegate, including those forwarded from per-option
     * delegates.
     */
    public interface Level1QuestionListener {

        void onAnswerUpdate();

    }
}
