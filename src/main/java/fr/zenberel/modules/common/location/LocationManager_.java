/*
 * Lazy process-wide singleton of LocationManager bound to the application context rather than to
 * whatever context the caller passes. getInstance_ creates it once, fills the inherited
 * locationSystemManager and context fields, and returns the same object on later calls. Like
 * LocationManagerInstance_, it moves connection-failure handling onto the main thread.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationManager_
    extends LocationManager
{

    private Context context_;
    private Object rootFragment_;
    private static LocationManager_ instance_;

    private LocationManager_(Context context) {
        context_ = context;
    }

    private LocationManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static LocationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is set to null while the instance is built and put
            // back afterwards, so the caller's notifier is restored unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LocationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        locationSystemManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        context = context_;
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // Same main-thread check as in LocationManagerInstance_: off the main thread, the super
        // call is posted to the UI thread with a 0 ms delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConnectionFailed(connectionResult);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LocationManager_.super.onConnectionFailed(connectionResult);
                }
            }, 0L);
        }
    }

}
