/*
 * Connects a Google Play services API client for fused location and provides location updates, the
 * last known location and GPS state checks through it. Requests made before the client connects
 * are queued as Runnables and run in order by onConnected; this object receives that call because
 * it is registered as both the connection and the failure callback. The platform location manager
 * answers questions about providers. askTurnOnGPS checks the device location settings and shows
 * the system dialog when they can be resolved. A kiosk configuration with a location overrides the
 * last known location.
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

import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Platform location service read by isGpsActivated and isLocationServiceEnabled; it is used
     * without a null check, so it must be assigned before those are called.
     */
    android.location.LocationManager locationSystemManager;

    /**
     * Context used to build the API client; it must be set before connectLocationClient runs.
     */
    Context context;

    private GoogleApiClient googleApiClient;
    /**
     * The request path and the connection callback both touch this list, so each access
     * synchronizes on the list itself rather than on this.
     */
    private final List<Runnable> onConnectedActions = new LinkedList<>();


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logged; queued actions stay queued until a later successful connection.
        Logger.warn("Connection to Google API client failed: %s", result.toString());
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.info("Connected to Google API client");

        synchronized (onConnectedActions) {
            // Each action is removed before it runs, so it runs once and in the order it was
            // queued. The list stays locked while the actions run.
            while(!onConnectedActions.isEmpty()) {
                onConnectedActions.remove(0).run();
            }

        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Queued actions are kept, and the client is not reconnected here.
        Logger.warn("Connection suspended to Google API client (%d)",
                cause);
    }

    /**
     * @return  True if GPS is activated, or if there is no GPS provider.
     */
    public boolean isGpsActivated() {
        // A device without a GPS provider counts as activated, so callers do not wait for a
        // provider that cannot exist.
        if (locationSystemManager.getProvider(android.location.LocationManager.GPS_PROVIDER) != null) {
            return (locationSystemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER));
        }
        else {
            Logger.warn("There is no gps provider, therefore we cannot activate it now that it is required");
            return true;
        }
    }


    public interface OnRequestLocationUpdateReady {
         void requestLocationUpdateReady();
    }

    public synchronized void connectLocationClient() {
        // The client is built once and reused; later calls only connect it again.
        if (googleApiClient == null) {

            googleApiClient = new GoogleApiClient.Builder(context, this, this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Skips connect when a connection is already in progress or established.
        if(shouldConnectGoogleApiClient())
            googleApiClient.connect();
    }

    public synchronized void disconnectLocationClient() {
        if(googleApiClient != null) {
            googleApiClient.disconnect();

        }
    }


    public void requestLocationUpdates(final LocationRequest locationRequest,
                                       final LocationListener locationListener,
                                       final OnRequestLocationUpdateReady onRequestLocationUpdateReady) {
        // When already connected the request goes out at once; otherwise it is queued and replayed
        // by onConnected.
        if (googleApiClient!=null&&googleApiClient.isConnected()) {
            innerRequestLocationUpdates(locationRequest, locationListener, onRequestLocationUpdateReady);
        }
        else {
            synchronized (onConnectedActions) {
                onConnectedActions.add(new Runnable() {
                    public void run() {
                        innerRequestLocationUpdates(locationRequest, locationListener, onRequestLocationUpdateReady);
                    }
                });
            }

            // Avoids a second connect while one is pending, so several queued requests share the
            // same connection.
            if(shouldConnectGoogleApiClient())
                connectLocationClient();
        }
    }

    private void innerRequestLocationUpdates(LocationRequest locationRequest,
                                             LocationListener locationListener,
                                             OnRequestLocationUpdateReady onRequestLocationUpdateReady) {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                locationRequest, locationListener);
        // Runs right after the request is submitted, not when the first location arrives.
        if (onRequestLocationUpdateReady!=null) onRequestLocationUpdateReady.requestLocationUpdateReady();
    }

    public void removeLocationUpdates(final LocationListener locationListener) {
        // Failures, for instance when no client has been built yet, are logged at debug level and
        // otherwise ignored.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
        }
        catch (Exception e) {
            Logger.debug("Can't remove location updates " + e.getMessage());
        }
    }

    public Location getLastKnownLocation() {
        KioskConfigurationManager.KioskConfiguration configuration = KioskConfigurationManager.getInstance().getConfiguration();
        // A configured mock location takes precedence over the fused provider.
        if (configuration.hasLocation()) {
            return configuration.getMockLocation("");
        }

        try {
            // Returns null when the call throws, for example when the client is still null.
            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }
        catch (Exception exception) {
            return null;
        }
    }

    public boolean isLocationServiceEnabled() {
        return locationSystemManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || locationSystemManager
                .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    public synchronized boolean shouldConnectGoogleApiClient() {
        Logger.debug("shouldConnectGoogleApiClient " + googleApiClient);

        if(googleApiClient != null) {
            Logger.debug("shouldConnectGoogleApiClient " + googleApiClient.isConnecting());
            Logger.debug("shouldConnectGoogleApiClient " + googleApiClient.isConnected());
        }

        Logger.debug("shouldConnectGoogleApiClient " + (googleApiClient == null || (!googleApiClient.isConnecting() && !googleApiClient.isConnected())));
        // True when there is no client yet, or when the client is neither connecting nor
        // connected.
        return (googleApiClient == null || (!googleApiClient.isConnecting() && !googleApiClient.isConnected()));
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }


    public void askTurnOnGPS(final Activity activity ) {

        // Only builds and connects a missing client; an existing client that is disconnected is
        // used as it is.
        if (googleApiClient == null) connectLocationClient();

        // The high-accuracy and balanced-power requests are checked together, each with a 2000 ms
        // interval and a 1000 ms fastest interval.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationRequest locationBalancedRequest = new LocationRequest();
        locationBalancedRequest.setInterval(2000);
        locationBalancedRequest.setFastestInterval(1000);
        locationBalancedRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .addLocationRequest(locationBalancedRequest);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        break;
                    // The dialog uses request code 1 to identify its result in the activity, and a
                    // failed start is ignored. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE take no
                    // action.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    activity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        break;
                }
            }
        });

    }


}
