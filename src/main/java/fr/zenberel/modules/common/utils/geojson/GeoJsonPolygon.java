/*
 * Holds one parsed polygon as a list of rings and turns it into a PolygonOptions. The first ring
 * is the outline and the rest are holes. When the GeoJSON properties set any stroke or fill value,
 * a per-feature style is built and used in place of the layer style.
 */
package fr.zenberel.modules.common.utils.geojson;

import com.google.android.gms.maps.model.PolygonOptions;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeoJsonPolygon extends GeoJsonGeometry {
    /**
     * Index 0 is the outer ring and every later index is a hole.
     */
    private final ArrayList<ArrayList<LatLngAlt>> mCoordinates;

    /**
     * Style of the Polygon
     */
    private PolygonOptions mStyle;

    public GeoJsonPolygon(ArrayList<ArrayList<LatLngAlt>> coordinates, HashMap<String, String> properties) {
        mCoordinates = coordinates;
        if (properties != null && properties.size() > 0) {
            // A parsed color of 0 is treated below as no color given.
            int strokeColor = ColorUtils.parseColor(properties.get("stroke"));
            Float strokeWidth = null;
            Float strokeOpacity = null;
            try {
                // A missing key gives null, which makes parseFloat throw, and both this and
                // non-numeric text leave the value null.
                strokeWidth = Float.parseFloat(properties.get("stroke-width"));
            }
            catch (Exception e) {
                // Do nothing
            }
            try {
                strokeOpacity = Float.parseFloat(properties.get("stroke-opacity"));
            }
            catch (Exception e) {
                // Do nothing
            }
            int fillColor = ColorUtils.parseColor(properties.get("fill"));
            Float fillOpacity = null;
            try {
                fillOpacity = Float.parseFloat(properties.get("fill-opacity"));
            }
            catch (Exception e) {
                // Do nothing
            }
            // The style object is only created when the feature actually sets something, so
            // features with unrelated properties keep the layer style.
            if (strokeColor != 0 || strokeWidth != null || strokeOpacity != null || fillColor != 0 || fillOpacity != null) {
                mStyle = new PolygonOptions();
                if (strokeColor != 0) {
                    mStyle.strokeColor(strokeColor);
                }
                if (strokeWidth != null) {
                    mStyle.strokeWidth(strokeWidth);
                }
                if (strokeOpacity != null) {
                    // Opacity is applied to the stroke color just set, or to the fresh
                    // PolygonOptions' own default when no stroke color was given, not to the layer
                    // color.
                    mStyle.strokeColor(ColorUtils.alpha(mStyle.getStrokeColor(), strokeOpacity));
                }
                if (fillColor != 0) {
                    mStyle.fillColor(fillColor);
                }
                if (fillOpacity != null) {
                    // Works like the stroke opacity: it scales the fill color set just above, or
                    // the fresh object's default fill.
                    mStyle.fillColor(ColorUtils.alpha(mStyle.getFillColor(), fillOpacity));
                }
            }
        }
    }

    public List<? extends List<LatLngAlt>> getCoordinates() {
        return mCoordinates;
    }

    /**
     * Fill a PolygonOptions object with Polygon properties
     * @param defaultStyle MUST be the PolygonOptions object which has been used for the layer
     * @return a new PolygonOptions with the outer ring and holes
     */
    public PolygonOptions getPolygonOptions(PolygonOptions defaultStyle) {
        // The feature style replaces the whole layer style, so any field the feature did not set
        // comes from a fresh PolygonOptions and not from the layer.
        if (this.mStyle != null) {
            defaultStyle = this.mStyle;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.fillColor(defaultStyle.getFillColor());
        polygonOptions.geodesic(defaultStyle.isGeodesic());
        polygonOptions.strokeColor(defaultStyle.getStrokeColor());
        polygonOptions.strokeJointType(defaultStyle.getStrokeJointType());
        polygonOptions.strokePattern(defaultStyle.getStrokePattern());
        polygonOptions.strokeWidth(defaultStyle.getStrokeWidth());
        // An empty ring list gives options with no points. A polygon with three rings gets one
        // outline and two holes.
        if (mCoordinates.size() > 0) {
            polygonOptions.addAll(LatLngAlt.toLatLng(mCoordinates.get(0)));
        }
        for (int i = 1; i < mCoordinates.size(); i++) {
            polygonOptions.addHole(LatLngAlt.toLatLng(mCoordinates.get(i)));
        }
        return polygonOptions;
    }
}
