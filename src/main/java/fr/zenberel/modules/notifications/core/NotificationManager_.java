/*
 * Subclass that supplies the Android Context used for the badge and runs updateDataAsync on
 * BackgroundExecutor. Each getInstance_ call creates a new object, and rebind swaps the context
 * later.
 */
package fr.zenberel.modules.notifications.core;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class NotificationManager_
        extends NotificationManager {
    private Context context_;
    private Object rootFragment_;

    private NotificationManager_(Context context) {
        context_ = context;
        init_();
    }

    private NotificationManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NotificationManager_ getInstance_(Context context) {
        return new NotificationManager_(context);
    }

    public static NotificationManager_ getInstance_(Context context, Object rootFragment) {
        return new NotificationManager_(context, rootFragment);
    }

    /**
     * Copies context_ into the inherited field that updateBadgeCount passes to ShortcutBadger;
     * both constructors and rebind call it.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateDataAsync(final NotificationCallback callback) {
        // The refresh and the callback both run on the background task's thread. Anything thrown
        // is handed to the default uncaught exception handler rather than to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationManager_.super.updateDataAsync(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
