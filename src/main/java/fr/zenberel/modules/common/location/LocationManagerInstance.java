/*
 * Wraps a Google Play services location client together with the platform LocationManager. The
 * context and locationSystemManager fields must be set before use, and the subclasses in this
 * package do so. connectLocationClient builds the client lazily, with this object as both its
 * connection and failure callback. requestLocationUpdates either calls the fused provider at once
 * when connected, or queues two runnables, one per outcome, that onConnected or onConnectionFailed
 * later drain in order. askTurnOnGPS checks settings for high-accuracy and balanced requests and
 * shows the system resolution dialog when needed.
 */
package fr.zenberel.modules.common.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import fr.zenberel.modules.common.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class LocationManagerInstance implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Null until connectLocationClient first runs; afterwards the same client is reconnected
     * rather than rebuilt.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Work waiting for a successful connection, guarded by synchronizing on the list itself and
     * run first-in first-out by onConnected.
     */
    private final List<Runnable> onConnectedActions = new LinkedList<>();
    /**
     * Work waiting for a failed connection, drained the same way by onConnectionFailed.
     */
    private final List<Runnable> onConnectedFailedActions = new LinkedList<>();
    /**
     * Not assigned in this class; it must be set before connectLocationClient, which hands it to
     * the client builder.
     */
    Context context;
    android.location.LocationManager locationSystemManager;


    /**
     * Returns true when the device has no provider named gps at all, so callers see false only
     * when a GPS exists and is switched off.
     */
    public boolean isGpsActivated() {
        // purpose : check if gps feature is enabled or maybe does the phone support it
        if (locationSystemManager.getProvider("gps") != null) {
            return locationSystemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        } else {
            Logger.warn("There is no gps provider, therefore we cannot activate it now that it is required");
            return true;
        }
    }

    /**
     * True if either GPS or network location is on; other providers are not considered.
     */
    public boolean isLocationServiceEnabled() {
        //purpose : check if the user had activated at least one location system provider
        return locationSystemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || locationSystemManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Synchronized with disconnectLocationClient and shouldConnectGoogleApiClient, so two threads
     * cannot build two clients; connect is skipped while the client is already connecting or
     * connected.
     */
    public synchronized void connectLocationClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context, this, this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (shouldConnectGoogleApiClient()) {
            googleApiClient.connect();
        }
    }

    /**
     * Keeps the client object, so a later connectLocationClient reconnects the same instance;
     * queued actions are left in their lists.
     */
    public synchronized void disconnectLocationClient() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult resultCode) {
        Logger.warn("Connection to Google API client failed: %s", resultCode.toString());

        // Each action is removed before it runs, so none runs twice, and an action that queues
        // more work on this list from the same thread is run within this loop.
        synchronized (onConnectedFailedActions) {
            while (!onConnectedFailedActions.isEmpty()) {
                onConnectedFailedActions.remove(0).run();
            }
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        Logger.info("Connected to Google API client");
        synchronized (onConnectedActions) {
            while (!onConnectedActions.isEmpty()) {
                onConnectedActions.remove(0).run();
            }
        }
    }

    /**
     * Only logged: queued actions stay queued and no reconnect is started here.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Logger.warn("Connection suspended to Google API client (%d)", i);
    }

    /**
     * Told after the fused request was issued, or when the pending connection fails; passing null
     * skips both.
     */
    public interface OnConnectionListener {
        void onConnected();

        void onConnectionFailed();
    }

    /**
     * With no client or no connection, the request and a failure callback are queued and a connect
     * is started if idle. When connected and not connecting, the request is issued at once;
     * otherwise the call does nothing. Example: a first call with no client adds one action to
     * each list, builds and connects the client, and the request runs inside onConnected.
     */
    public void requestLocationUpdates(final LocationRequest locationRequest, final LocationListener locationListener, final OnConnectionListener connectionListener) {
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            synchronized (onConnectedActions) {
                onConnectedActions.add(new Runnable() {
                    @Override
                    public void run() {
                        innerRequestLocationUpdates(locationRequest, locationListener, connectionListener);
                    }
                });
            }

            // The failure path only tells the listener; the location request itself is dropped.
            synchronized (onConnectedFailedActions) {
                onConnectedFailedActions.add(new Runnable() {
                    @Override
                    public void run() {
                        if (connectionListener != null) {
                            connectionListener.onConnectionFailed();
                        }
                    }
                });
            }

            // A connection already in progress will fire onConnected for these queued actions, so
            // no second connect is started.
            if (shouldConnectGoogleApiClient()) {
                connectLocationClient();
            }

        } else if (!googleApiClient.isConnecting()) {
            innerRequestLocationUpdates(locationRequest, locationListener, connectionListener);
        }
    }

    /**
     * onConnected is still reported when the request threw SecurityException, because the
     * exception is only logged.
     */
    private void innerRequestLocationUpdates(LocationRequest locationRequest, LocationListener locationListener, OnConnectionListener onConnectionListener) {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        } catch (SecurityException e) {
            Logger.warn("Location Security Exception", e);
        }
        if (onConnectionListener != null) {
            onConnectionListener.onConnected();
        }
    }

    /**
     * Any exception from the removal is swallowed, so callers never see a failure here.
     */
    public void removeLocationUpdates(LocationListener locationListener) {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
        } catch (Exception e) {
        }
    }


    /**
     * Returns null when the location permission is missing (SecurityException) or when the fused
     * API gives no fix.
     */
    public Location getLastKnownLocation() {
        Location location = null;
        try {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } catch (SecurityException e) {
            Logger.warn("Location Security Exception", e);
        }

        return location;
    }

    /**
     * True when there is no client yet or it is neither connecting nor connected, for example
     * after disconnectLocationClient.
     */
    public synchronized boolean shouldConnectGoogleApiClient() {
        return googleApiClient == null || (!googleApiClient.isConnecting() && !googleApiClient.isConnected());
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Returns metres from the first slot filled by Location.distanceBetween, or null when either
     * location is null; the boxed Float lets callers tell that case apart from a distance of 0.
     */
    public static Float distancBetween(Location location1, Location location2) {
        if (location1 != null && location2 != null) {
            float[] result = new float[1];
            Location.distanceBetween(location1.getLatitude(), location1.getLongitude(), location2.getLatitude(), location2.getLongitude(), result);

            return result[0];
        } else {
            return null;
        }
    }

    /**
     * Builds the client if absent, then issues the settings check right away. Only
     * RESOLUTION_REQUIRED is acted on: it opens the system dialog with request code 1, so the
     * activity's result callback receives the answer. Every other status code is ignored.
     */
    public void askTurnOnGPS(final Activity activity) {
        if (googleApiClient == null) {
            connectLocationClient();
        }

        // Both requests ask for updates every 2000 ms with a 1000 ms floor and differ only in
        // priority, so the check covers both high-accuracy and balanced modes.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationRequest mLocationRequestBalancedPowerAccuracy = new LocationRequest();
        mLocationRequestBalancedPowerAccuracy.setInterval(2000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1000);
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(
                                    activity,
                                    1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });

        return;
    }

}
