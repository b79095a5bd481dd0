/*
 * Subclass that fills the context and locationSystemManager fields of LocationManagerInstance from
 * a Context, so its connection and provider methods can run. Each getInstance_ call returns a
 * fresh object, and rebind re-reads the location service from a new context. Connection failures
 * are moved onto the main thread before the queued failure actions run.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.androidannotations.api.UiThreadExecutor;

public final class LocationManagerInstance_ extends LocationManagerInstance {
    private Context context_;
    private Object rootFragment_;

    private LocationManagerInstance_(Context context) {
        context_ = context;
        init_();
    }

    private LocationManagerInstance_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LocationManagerInstance_ getInstance_(Context context) {
        return new LocationManagerInstance_(context);
    }

    public static LocationManagerInstance_ getInstance_(Context context, Object rootFragment) {
        return new LocationManagerInstance_(context, rootFragment);
    }

    /**
     * Must run before any inherited method is used, since connectLocationClient and the provider
     * checks read the two fields set here.
     */
    private void init_() {

        locationSystemManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        context = context_;

    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // Off the main thread, the failure handling is posted to the UI thread with no delay and
        // an empty id, so queued failure actions run on the main thread in both branches.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConnectionFailed(connectionResult);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LocationManagerInstance_.super.onConnectionFailed(connectionResult);
                }
            }, 0L);
        }
    }

}
