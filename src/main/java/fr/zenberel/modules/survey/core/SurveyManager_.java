/*
 * Extends SurveyManager. It builds the manager's settings, push and notification dependencies from
 * a context and runs sendSurveyResults on a background executor.
 */
package fr.zenberel.modules.survey.core;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.push.PushManager_;
import fr.zenberel.modules.survey.core.model.Survey;

import org.androidannotations.api.BackgroundExecutor;

public final class SurveyManager_
    extends SurveyManager
{

    private Context context_;
    /**
     * Stays null when the one-argument constructor or getInstance_ is used, and is passed on as
     * null to the push and notification managers.
     */
    private Object rootFragment_;

    private SurveyManager_(Context context) {
        context_ = context;
        init_();
    }

    private SurveyManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SurveyManager_ getInstance_(Context context) {
        return new SurveyManager_(context);
    }

    public static SurveyManager_ getInstance_(Context context, Object rootFragment) {
        return new SurveyManager_(context, rootFragment);
    }

    /**
     * Creates fresh dependency instances from the current context each time it runs, in the
     * constructors and in rebind.
     */
    private void init_() {
        settingsManager = SettingsManager_.getInstance_(context_);
        pushManager = PushManager_.getInstance_(context_, rootFragment_);
        notificationManager = NotificationManager_.getInstance_(context_, rootFragment_);
    }

    /**
     * Swaps the context and rebuilds all three dependencies, keeping the same rootFragment_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void sendSurveyResults(final Survey survey, final ApiCache.Callback<Void> callback) {
        // Returns at once; the parent's send, including the notification-category update, runs on
        // the background executor. Any Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SurveyManager_.super.sendSurveyResults(survey, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
