/*
 * Dispatches tasks either to a background executor after a delay or onto the main thread. UI tasks
 * are wrapped so that any Throwable is logged instead of escaping into the main looper.
 */
package fr.zenberel.modules.common.utils;

import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;

public class ThreadUtils {

    /**
     * Bound to the main looper when the class loads, so executeOnUi works from any thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void executeOnBackground(Runnable task, int delayMillis) {
        BackgroundExecutor.execute(task, delayMillis);
    }

    public static void executeOnUi(final Runnable task) {
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Logger.error("", t);
                }
            }
        });
    }
}
