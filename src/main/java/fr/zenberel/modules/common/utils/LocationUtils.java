/*
 * Measures distances between coordinates and formats them for display in metres and kilometres or
 * feet and miles, based on the user's unit setting. It also starts network-provider location
 * updates for a caller's listener.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.SettingsManager_;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class LocationUtils {

    /**
     * Minimum time between location updates, in milliseconds, as requestLocationUpdates reads it.
     */
    private final static long MIN_TIME = 400;

    /**
     * Minimum movement between location updates, in metres.
     */
    private final static float MIN_DISTANCE = 1000.0f;

    /**
     * Get distance between 2 points
     *
     * @param lat1 latitude first point
     * @param lng1 longitude first point
     * @param lat2 latitude last point
     * @param lng2 longitude last point
     * @return distance in meter
     */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * Return the formatted distance between the user and a point.
     *
     * @param distance
     *            Distance in meter between the user and the point.
     */
    public static String formattedDistanceFromUser(Context context, float distance) {
        if (distance < 0.0f) {
            return null;
        }

        boolean unitIsMetric = SettingsManager_.getInstance_(context).isDistanceUnitMetric();
        // One decimal is shown only between one and ten units. For example, 2345 m rounds to 2 km
        // and is shown as "2.3 km", while 15000 m rounds to 15 and is shown as "15 km". Distances
        // under 1000 m, and exactly 1000 m, get no decimals.
        final boolean moreThanKm = distance > 1000.0f && Math.round(distance / 1000.0f) < 10;
        final float distanceFt = (float) DistanceUtils.metricToImperialDistance(distance);
        final boolean moreThanMile = distanceFt > 5280.0f && Math.round(distanceFt / 5280.0f) < 10;
        if (unitIsMetric) {
            return formatDistanceKm(context, distance, moreThanKm ? 1 : 0);
        } else {
            return formatDistanceMiles(context, distance, moreThanMile ? 1 : 0);
        }
    }

    private static String formatDistanceKm(Context context, float distance, int fractionDigit) {
        // The format follows the default locale, so the decimal separator may be a comma.
        NumberFormat format = DecimalFormat.getInstance();
        format.setMaximumFractionDigits(fractionDigit);
        if (distance >= 1000.0f) {
            return context.getString(R.string.distance_km, format.format(distance / 1000.0f));
        }
        return context.getString(R.string.distance_m, format.format(distance));
    }

    private static String formatDistanceMiles(Context context, float distance, int fractionDigit) {
        NumberFormat format = DecimalFormat.getInstance();
        format.setMaximumFractionDigits(fractionDigit);

        float distanceFt = (float) DistanceUtils.metricToImperialDistance(distance);

        // The converted value is compared in feet, at 5280 feet to a mile. The plural quantity is
        // the whole number of miles, because the cast applies before the integer division. For
        // example, 7920 ft gives quantity 1 with the text "1.5".
        if (distanceFt >= 5280.0f) {
            return context.getResources().getQuantityString(R.plurals.distance_miles, (int) distanceFt / 5280,
                    format.format(distanceFt / 5280.0f));
        } else {
            return context.getResources().getQuantityString(R.plurals.distance_foot, (int) distanceFt, format.format(distanceFt));
        }
    }

    public static boolean sendUserLocationRequest(Context context, LocationListener listener) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Updates keep coming until the caller removes the listener. Any failure, such as a
            // SecurityException when location permission is missing, is logged and returns false.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, listener);
            return true;
        } catch (Exception e) {
            Logger.debug("Error sending location request", e);
            return false;
        }

    }

}
