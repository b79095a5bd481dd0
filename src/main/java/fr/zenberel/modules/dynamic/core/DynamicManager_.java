/*
 * Builds DynamicManager instances bound to an Android Context and fills the inherited
 * locationManager from that context. Every getInstance_ call creates a new instance. rebind swaps
 * the context and re-runs the wiring so that the location manager follows the new context.
 */
package fr.zenberel.modules.dynamic.core;

import android.content.Context;

import fr.zenberel.modules.common.location.LocationManager_;

public final class DynamicManager_ extends DynamicManager {
    private Context context_;
    private Object rootFragment_;

    private DynamicManager_(Context context) {
        context_ = context;

        init_();
    }

    private DynamicManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;

        init_();
    }

    public static DynamicManager_ getInstance_(Context context) {
        return new DynamicManager_(context);
    }

    public static DynamicManager_ getInstance_(Context context, Object rootFragment) {
        return new DynamicManager_(context, rootFragment);
    }

    /**
     * Called by every constructor and by rebind, so locationManager is never left from a previous
     * context.
     */
    private void init_() {
        locationManager = LocationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;

        init_();
    }
}
