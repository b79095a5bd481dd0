/*
 * Singleton for SettingsManager. The first getInstance_ call builds it with the application
 * context, so no activity is held, and sets the injected context field. Later calls return the
 * same instance whatever context they pass.
 */
package fr.zenberel.modules.common;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsManager_ extends SettingsManager {

    private static SettingsManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private SettingsManager_(Context context) {
        context_ = context;
    }

    private SettingsManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SettingsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is detached during construction and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SettingsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
