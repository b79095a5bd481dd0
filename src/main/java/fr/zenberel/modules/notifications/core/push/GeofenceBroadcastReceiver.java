/*
 * Turns a geofencing broadcast into a zone update. The event is read from the intent, and
 * unreadable or failed events are dropped. Enter and exit transitions are passed with their
 * triggering geofences to a fresh GeofenceManager_, which matches them to stored zones and posts
 * notifications; any other transition is ignored.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

/**
 * Handles push notification based on geolocation
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // fromIntent can return null when the intent carries no geofencing data, so both null and
        // an error end the handling silently.
        if (geofencingEvent==null || geofencingEvent.hasError()) {
            return;
        }

        // Get the transition type.
        List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        GeofenceManager geofenceManager = GeofenceManager_.getInstance_(context);

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            geofenceManager.enter(geofences);
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            geofenceManager.exit(geofences);
        }
    }
}
