/*
 * Builds a WeatherManager whose settingsManager field is filled from the given context. Each
 * getInstance_ call creates a new object rather than returning a shared one, and rebind swaps the
 * context and fills the field again.
 */
package fr.zenberel.modules.weather.core;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;

public final class WeatherManager_
    extends WeatherManager
{

    private Context context_;
    private Object rootFragment_;

    private WeatherManager_(Context context) {
        context_ = context;
        init_();
    }

    private WeatherManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static WeatherManager_ getInstance_(Context context) {
        return new WeatherManager_(context);
    }

    public static WeatherManager_ getInstance_(Context context, Object rootFragment) {
        return new WeatherManager_(context, rootFragment);
    }

    /**
     * Runs from both constructors and from rebind, so settingsManager always matches the current
     * context_.
     */
    private void init_() {
        settingsManager = SettingsManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
