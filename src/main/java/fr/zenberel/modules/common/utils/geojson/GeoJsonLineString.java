/*
 * Holds one parsed line of coordinates and any stroke color, width and opacity set in its GeoJSON
 * properties, then builds a PolylineOptions that lays these values over the layer's default line
 * style.
 */
package fr.zenberel.modules.common.utils.geojson;

import com.google.android.gms.maps.model.PolylineOptions;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GeoJsonLineString extends GeoJsonGeometry {
    private final ArrayList<LatLngAlt> mCoordinates;

    /**
     * Stroke properties given by the feature itself
     */
    private int mStrokeColor;
    /**
     * Null means the feature gave no usable width, and the layer width is kept.
     */
    private Float mStrokeWidth;
    private Float mStrokeOpacity;

    public GeoJsonLineString(ArrayList<LatLngAlt> coordinates, HashMap<String, String> properties) {
        mCoordinates = coordinates;
        // With null or empty properties, color stays 0 and width and opacity stay null, so
        // getPolylineOptions uses the layer style unchanged.
        if (properties != null && properties.size() > 0) {
            int color = ColorUtils.parseColor(properties.get("stroke"));
            Float width = null;
            Float opacity = null;
            // Float.parseFloat throws on a missing key (null) as well as on text that is not a
            // number, and either case leaves the value null.
            try {
                width = Float.parseFloat(properties.get("stroke-width"));
            }
            catch (Exception e) {
                // Do nothing
            }
            try {
                opacity = Float.parseFloat(properties.get("stroke-opacity"));
            }
            catch (Exception e) {
                // Do nothing
            }
            mStrokeColor = color;
            mStrokeWidth = width;
            mStrokeOpacity = opacity;
        }
    }

    public ArrayList<LatLngAlt> getCoordinates() {
        return mCoordinates;
    }

    /**
     * Fill a PolylineOptions object with LineString properties
     * @param defaultStyle MUST be the PolylineOptions object which has been used for the layer
     * @return a PolylineOptions
     */
    public PolylineOptions getPolylineOptions(PolylineOptions defaultStyle) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.jointType(defaultStyle.getJointType());
        polylineOptions.pattern(defaultStyle.getPattern());
        polylineOptions.startCap(defaultStyle.getStartCap());
        polylineOptions.endCap(defaultStyle.getEndCap());
        // The layer width is copied first so that the override below only applies when the feature
        // set a width.
        polylineOptions.width(defaultStyle.getWidth());
        // A stroke color of 0 counts as unset, so a feature asking for fully transparent black
        // falls back to the layer color.
        int color = mStrokeColor != 0 ? mStrokeColor : defaultStyle.getColor();
        // Opacity is applied to whichever color was chosen, so a feature can fade the layer color
        // without giving its own.
        if (mStrokeOpacity != null) {
            color = ColorUtils.alpha(color, mStrokeOpacity);
        }
        polylineOptions.color(color);
        if (mStrokeWidth != null) {
            polylineOptions.width(mStrokeWidth);
        }
        polylineOptions.addAll(LatLngAlt.toLatLng(mCoordinates));
        return polylineOptions;
    }
}
