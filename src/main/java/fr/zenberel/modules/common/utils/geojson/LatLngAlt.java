/*
 * Stores one GeoJSON position with altitude and converts positions to LatLng, dropping altitude,
 * for map drawing.
 */
package fr.zenberel.modules.common.utils.geojson;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class LatLngAlt {
    final double latitude;
    final double longitude;
    final double altitude;

    public LatLngAlt(double latitude, double longitude, Double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // A NaN altitude is stored as 0, so getAltitude never returns NaN.
        this.altitude = !Double.isNaN(altitude) ? altitude : 0;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public Double getAltitude() {
        return altitude;
    }

    /**
     * Keeps the input order, which polylines and polygon rings rely on.
     */
    public static ArrayList<LatLng> toLatLng(ArrayList<LatLngAlt> coordinates) {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (LatLngAlt c : coordinates) {
            latLngs.add(c.getLatLng());
        }
        return latLngs;
    }
}
