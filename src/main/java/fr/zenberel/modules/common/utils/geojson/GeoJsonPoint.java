package fr.zenberel.modules.common.utils.geojson;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class GeoJsonPoint extends GeoJsonGeometry {
    private final LatLngAlt mCoordinates;

    /**
     * Style of the point
     */
    private MarkerOptions mStyle;

    public GeoJsonPoint(LatLngAlt coordinates, HashMap<String, String> properties) {
        mCoordinates = coordinates;
    }

    public LatLngAlt getCoordinates() {
        return mCoordinates;
    }

    /**
     * Fill a MarkerOptions object with point properties
     * @param defaultStyle MUST be the MarkerOptions object which has been used for the layer
     * @return a new MarkerOptions at the point's position
     */
    public MarkerOptions getMarkerOptions(MarkerOptions defaultStyle) {
        // A style of the point's own takes precedence over the layer style.
        if (this.mStyle != null) {
            defaultStyle = this.mStyle;
        }
        // A new object is built each time, so the shared layer style is never modified. Only
        // alpha, anchor, draggable, flat and icon are copied from it.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(mCoordinates.getLatLng());
        markerOptions.alpha(defaultStyle.getAlpha());
        markerOptions.anchor(defaultStyle.getAnchorU(), defaultStyle.getAnchorV());
        markerOptions.draggable(defaultStyle.isDraggable());
        markerOptions.flat(defaultStyle.isFlat());
        markerOptions.icon(defaultStyle.getIcon());
        return markerOptions;
    }
}
