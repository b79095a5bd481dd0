/*
 * Keeps the device's geofences in step with the server's zone list and turns enter and exit
 * transitions into local notifications. Each event first fetches the zones through
 * NotificationRepository and compares them with the list kept in Hawk under push.zones. If the
 * list changed, the geofences are registered again and the event goes no further. Otherwise the
 * triggering geofence ids are matched to zones, the set of zones the device is in is updated under
 * push.in.zones, and that set is sent to the server. push.geo.sent records whether the last send
 * succeeded, so sendCurrentZonesIfNecessary can retry it later.
 */
package fr.zenberel.modules.notifications.core.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.model.LocationPushInfo;
import fr.zenberel.modules.notifications.core.model.Zone;
import fr.zenberel.modules.notifications.core.rest.NotificationRepository;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;

public class GeofenceManager extends AbstractManager {

    /**
     * Hawk keys whose values persist across process restarts, so a new instance built for each
     * broadcast still sees the state left by the previous one.
     */
    private static final String KEY_PUSH_ZONES = "push.zones";
    private static final String KEY_PUSH_IN_ZONES = "push.in.zones";
    private static final String KEY_PUSH_GEO_SENT = "push.geo.sent";
    private static final String KEY_ASK_GEOPUSH = "push.geoPush";

    /**
     * Collaborators filled in by GeofenceManager_ before any method runs; context is used for
     * geofencing, pending intents and notifications.
     */
    SettingsManager settingsManager;

    LocationManager locationManager;

    PushManager pushManager;

    Context context;

    private NotificationRepository repository = new NotificationRepository();


    void enter(List<Geofence> triggeringGeofences) {

        Logger.debug("Enter Zones");

        handleGeofenceEvent(true, triggeringGeofences);
    }

    void exit(List<Geofence> triggeringGeofences) {

        Logger.debug("Exit Zones");

        handleGeofenceEvent(false, triggeringGeofences);
    }

    /**
     * Runs the event path with no triggering geofences, so it only registers geofences again when
     * the server's zone list has changed, and never posts notifications or sends the current
     * zones.
     */
    public void updateZones() {
        handleGeofenceEvent(false, null);
    }

    private void handleGeofenceEvent(boolean enter, List<Geofence> triggeringGeofences) {

        // Read before the request so the comparison in the callback sees the list as it was before
        // the callback overwrites it.
        final List<Zone> oldZone = Hawk.get(KEY_PUSH_ZONES);
        repository.getZones(CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<List<Zone>>() {
            @Override
            public void onDataRetrieved(List<Zone> zones, DateTime retrieveAt, boolean fromCache, Exception throwable) {

                // Stored first so the next event compares against this list.
                Hawk.put(KEY_PUSH_ZONES, zones);

                // zone have changed
                if (!zones.equals(oldZone)) {
                    // A changed list means the registered geofences may no longer match the zones,
                    // so they are rebuilt and this event's transitions are dropped; the initial
                    // enter trigger set during the rebuild reports zones the device is already
                    // inside.
                    updateZones(zones);
                }
                // push if needed
                else if (triggeringGeofences != null) {
                    List<Long> inZoneIds = getInZoneIds();
                    if (enter) {
                        // No stored set yet starts an empty one.
                        if (inZoneIds == null) {
                            inZoneIds = new ArrayList<>();
                        }
                        for (Geofence geofence : triggeringGeofences) {
                            try {
                                // Request ids are written from zone ids in updateZones, so they
                                // parse back to the zone id; a non-numeric id is skipped by the
                                // empty catch.
                                long geofenceId = Long.parseLong(geofence.getRequestId());

                                // A zone already in the set gets no second entry notification, so
                                // repeated enter events for it stay silent until an exit removes
                                // it.
                                if (!inZoneIds.contains(geofenceId)) {
                                    // non connectée à la zone
                                    Zone zone = getZone(geofenceId, zones);
                                    if (zone != null) {
                                        inZoneIds.add(geofenceId);
                                        Logger.info("Enter zone %d", zone.getId());
                                        // The zone id cast to int is the notification id, so a
                                        // zone's exit notification replaces its entry
                                        // notification; zone 12 posts both under id 12.
                                        sendNotification((int) zone.getId(), zone.getEntryMessage());
                                    }
                                }
                            } catch (NumberFormatException e) {
                            }
                        }
                        putInZoneIds(inZoneIds);
                    } else if (inZoneIds != null) {
                        for (Geofence geofence : triggeringGeofences) {
                            try {
                                long geofenceId = Long.parseLong(geofence.getRequestId());
                                // remove with the boxed id reports whether the zone was in the
                                // set, so only zones previously entered get an exit notification.
                                if (inZoneIds.remove(geofenceId)) {
                                    // la zone était enregistrée
                                    Zone zone = getZone(geofenceId, zones);
                                    if (zone != null) {
                                        sendNotification((int) zone.getId(), zone.getExitMessage());
                                        Logger.info("Exit zone %d", zone.getId());
                                    }
                                }
                            } catch (NumberFormatException e) {
                            }
                        }

                        putInZoneIds(inZoneIds);
                    }

                    // Runs after every matched event, even when no zone changed state, and sends
                    // the set just stored.
                    sendCurrentZones();
                }
            }

            // On failure no geofences change and no notification is posted.
            @Override
            public void onDataNotRetrieved(Exception throwable) {
            }
        });

    }

    /**
     * Linear search by id; returns null when the zone is not in the fetched list, and callers then
     * post nothing.
     */
    private Zone getZone(long id, List<Zone> zones) {
        for (Zone zone : zones) {
            if (zone.getId()==id) {
                return zone;
            }
        }
        return null;
    }

    private void updateZones(List<Zone> zones) {

        List<Long> inZoneIds = getInZoneIds();

        // remove zones registered
        // remove all zones that does not exists any longuer
        if (inZoneIds!=null) {
            // Walks backwards so removing by index does not shift entries still to be checked; for
            // a set [3, 7, 9] and zones {3, 9}, index 1 is removed, leaving [3, 9].
            for (int i = inZoneIds.size(); i-- > 0; ) {
                long inId = inZoneIds.get(i);
                boolean isValid = false;
                for (Zone zone : zones) {
                    if (zone.getId() == inId) {
                        isValid = true;
                        break;
                    }
                }
                if (!isValid) {
                    inZoneIds.remove(i);
                }
            }
            // restore new zones
            putInZoneIds(inZoneIds);
        }

        try {

            GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
            // Removes everything registered with this same pending intent, so geofences for
            // deleted zones do not linger once the new list is added.
            geofencingClient.removeGeofences(getPendingIntent());

            // An empty list leaves no geofences registered.
            if (CollectionUtils.hasItems(zones)) {

                GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

                // The initial enter trigger makes location services report an enter for any zone
                // the device is already inside at registration, which then comes back through
                // enter().
                builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL | GeofencingRequest.INITIAL_TRIGGER_ENTER);

                for (Zone zone : zones) {
                    builder.addGeofence(new Geofence.Builder()
                            .setRequestId(String.valueOf(zone.getId()))
                            .setCircularRegion(
                                    zone.getLatitude(),
                                    zone.getLongitude(),
                                    zone.getRadius()
                            )
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build());
                }

                geofencingClient.addGeofences(builder.build(), getPendingIntent())

                        // Register for add geofences success callback
                        .addOnSuccessListener(unused -> Logger.info("Add geofences successfully"))

                        // Register for add geofences failure callback
                        .addOnFailureListener(e -> Logger.warn(e.getMessage(), e));
            }
        } catch (Throwable e) {
            // Any exception while building or submitting the request is logged and swallowed; the
            // in-zone set has already been pruned by then.
            Logger.warn("", e, new Object[0]);
        }
    }

    private PendingIntent getPendingIntent() {

        // The same explicit intent and request code 0 give the same PendingIntent on every call,
        // which lets removeGeofences target the geofences added earlier.
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);

        // From Android 12 a mutability flag is required, and it must be mutable because location
        // services add the event data to the intent before delivering it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private void sendNotification(int id, String message) {

        // Zones with an empty entry or exit message post nothing.
        if (StringUtils.hasLength(message)) {

            // Posted on BASE_CHANNEL_ID, a channel that must exist on Android 8 and later for the
            // notification to show.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "BASE_CHANNEL_ID")
                            .setSmallIcon(R.drawable.lp_common_circle_info)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(message)
                            .setAutoCancel(true);

            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.notify(id, builder.build());
            }

        }
    }

    private void putInZoneIds(List<Long> ids) {
        Hawk.put(KEY_PUSH_IN_ZONES, ids);
    }

    private List<Long> getInZoneIds() {
        return Hawk.get(KEY_PUSH_IN_ZONES);
    }

    private void sendCurrentZones() {

        // Cleared before sending, so a send that fails or is skipped leaves the flag false for
        // sendCurrentZonesIfNecessary to retry.
        Hawk.put(KEY_PUSH_GEO_SENT, false);

        String registrationId = pushManager.getRegistrationId();
        List<Long> zoneIds = getInZoneIds();
        if (registrationId != null && zoneIds != null) {

            LocationPushInfo pushInfo = new LocationPushInfo(
                    registrationId,
                    settingsManager.getUid(),
                    ClientConfig.getInstance().isBeta(),
                    zoneIds
            );

            repository.sendLocationPushInfo(
                    pushInfo,
                    CacheStrategy.NO_CACHE,
                    new ApiCache.Callback<ResponseBody>() {

                        @Override
                        public void onDataRetrieved(ResponseBody okResponse, DateTime retrieveAt, boolean fromCache, Exception throwable) {
                            Hawk.put(KEY_PUSH_GEO_SENT, true);
                        }

                        @Override
                        public void onDataNotRetrieved(Exception throwable) {
                            // no error
                        }

                    }
            );
        }
    }

    public void sendCurrentZonesIfNecessary() {

        // Retries only when zones are stored and the last send did not succeed; the flag defaults
        // to false, so a device that has never sent will send.
        if (CollectionUtils.hasItems(Hawk.<List<Zone>>get(KEY_PUSH_ZONES))) {
            // send state if needed
            if (!Hawk.get(KEY_PUSH_GEO_SENT, false)) {
                sendCurrentZones();
            }
        }
    }

    public static boolean canAskForGeoPush() {
        // Defaults to true until neverAskAgainForGeoPush stores false.
        return Hawk.get(KEY_ASK_GEOPUSH, true);
    }

    public static void neverAskAgainForGeoPush() {
        Hawk.put(KEY_ASK_GEOPUSH, false);
    }
}
