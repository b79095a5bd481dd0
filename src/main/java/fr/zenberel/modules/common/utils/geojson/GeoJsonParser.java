/*
 * Parses a GeoJSON string into a flat list of point, polygon and line geometries, then draws them
 * on a GoogleMap with shared layer styles. Parsing runs once in the constructor: the root type
 * sends control to parseFeatureCollection, parseFeature or parseGeometry, and createGeometry
 * splits every multi-geometry into single parts that share the feature's properties. Every parsed
 * coordinate, holes included, is also added to the bounding box builder. Style setters change the
 * shared options that addToMap reads, so they must be called before addToMap to take effect.
 */
package fr.zenberel.modules.common.utils.geojson;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the Point, LineString and Polygon parts end up in mGeoJsonGeometries, because the multi and
 * collection types are split into them.
 */
public class GeoJsonParser {
    /* GeoJson syntax */
    // Type
    private static final String FEATURE_COLLECTION = "FeatureCollection";
    private static final String FEATURE_COLLECTION_ARRAY = "features";
    private static final String FEATURE = "Feature";
    private static final String FEATURE_GEOMETRY = "geometry";
    private static final String PROPERTIES = "properties";
    // Geometry object types
    private static final String POINT = "Point";
    private static final String MULTIPOINT = "MultiPoint";
    private static final String LINESTRING = "LineString";
    private static final String MULTILINESTRING = "MultiLineString";
    private static final String POLYGON = "Polygon";
    private static final String MULTIPOLYGON = "MultiPolygon";
    private static final String GEOMETRY_COLLECTION = "GeometryCollection";
    private static final String GEOMETRY_TYPE = "type";
    private static final String GEOMETRY_COORDINATES_ARRAY = "coordinates";
    private static final String GEOMETRY_COLLECTION_ARRAY = "geometries";
    /**
     * Bounding box builder of the entire GeoJson
     */
    private final LatLngBounds.Builder mBoundingBoxBuilder = new LatLngBounds.Builder();

    /**
     * Style of Marker
     */
    private final MarkerOptions markerStyle = new MarkerOptions();

    /**
     * Style of Polygon
     */
    private final PolygonOptions polygonStyle = new PolygonOptions();

    /**
     * Style of Polyline
     */
    private final PolylineOptions polylineOptions = new PolylineOptions();

    /**
     * GeoJSON geometries
     */
    private final ArrayList<GeoJsonGeometry> mGeoJsonGeometries = new ArrayList<>();

    /**
     * Any failure, bad JSON included, is only logged, so an object built from bad data holds
     * whatever geometries were parsed before the error, possibly none.
     */
    public GeoJsonParser(String data) {
        try {
            JSONObject json = new JSONObject(data);
            parseGeoJson(json);
        }
        catch (Throwable e) {
            Logger.warn("", e);
        }
    }

    /**
     * The pattern must match the whole string, so "Point" passes but "point" or "Points" do not.
     */
    private static boolean isGeometry(String type) {
        return type.matches(POINT + "|" + MULTIPOINT + "|" + LINESTRING + "|" + MULTILINESTRING + "|" + POLYGON + "|" + MULTIPOLYGON + "|" + GEOMETRY_COLLECTION);
    }

    /**
     * Properties are read before the geometry so that the geometry constructors can pick up the
     * per-feature style keys.
     */
    private void parseFeature(JSONObject feature) {
        try {
            HashMap<String, String> properties = null;
            if (feature.has(PROPERTIES) && !feature.isNull(PROPERTIES)) {
                properties = parseProperties(feature.getJSONObject(PROPERTIES));
            }
            // A feature with a missing or null geometry adds nothing, but it is not an error.
            if (feature.has(FEATURE_GEOMETRY) && !feature.isNull(FEATURE_GEOMETRY)) {
                parseGeometry(feature.getJSONObject(FEATURE_GEOMETRY), properties);
            }
        }
        catch (JSONException e) {
            Logger.warn("", e);
        }
    }

    /**
     * A JSONException here drops only this geometry, so the others in a collection or feature list
     * are still parsed.
     */
    private void parseGeometry(JSONObject geometry, HashMap<String, String> properties) {
        try {
            String type = geometry.getString(GEOMETRY_TYPE);
            if (type != null) {
                JSONArray coordinates;
                // For a GeometryCollection the "geometries" array of objects is passed down as the
                // coordinates argument, and createGeometryCollection parses each of its items
                // again.
                if (type.equals(GEOMETRY_COLLECTION)) {
                    coordinates = geometry.getJSONArray(GEOMETRY_COLLECTION_ARRAY);
                }
                else if (isGeometry(type)) {
                    coordinates = geometry.getJSONArray(GEOMETRY_COORDINATES_ARRAY);
                }
                else {
                    // Unknown types are skipped without logging.
                    return;
                }
                createGeometry(type, coordinates, properties);
            }

        }
        catch (JSONException e) {
            Logger.warn("", e);
        }
    }

    private static HashMap<String, String> parseProperties(JSONObject properties) throws JSONException {
        final HashMap<String, String> result = new HashMap<>();
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSON null values are kept as Java null entries, so the key stays present in the map.
            result.put(key, properties.isNull(key) ? null : properties.getString(key));
        }
        return result;
    }

    private void createGeometry(String type, JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        switch (type) {
            case POINT:
                createPoint(coordinates, properties);
                break;
            case MULTIPOINT:
                createMultiPoint(coordinates, properties);
                break;
            case LINESTRING:
                createLineString(coordinates, properties);
                break;
            case MULTILINESTRING:
                createMultiLineString(coordinates, properties);
                break;
            case POLYGON:
                createPolygon(coordinates, properties);
                break;
            case MULTIPOLYGON:
                createMultiPolygon(coordinates, properties);
                break;
            case GEOMETRY_COLLECTION:
                createGeometryCollection(coordinates, properties);
                break;
        }
    }

    /**
     * A Point's coordinates are one position array such as [2.35, 48.85].
     */
    private void createPoint(JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        mGeoJsonGeometries.add(new GeoJsonPoint(parseCoordinate(coordinates), properties));
    }

    /**
     * Each position becomes its own GeoJsonPoint with the same properties, so a MultiPoint of 3
     * positions adds 3 markers.
     */
    private void createMultiPoint(JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        for (int i = 0; i < coordinates.length(); i++) {
            createPoint(coordinates.getJSONArray(i), properties);
        }
    }

    private void createLineString(JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        mGeoJsonGeometries.add(new GeoJsonLineString(parseCoordinatesArray(coordinates), properties));
    }

    /**
     * Each line becomes its own GeoJsonLineString, so the parts can be drawn separately.
     */
    private void createMultiLineString(JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        for (int i = 0; i < coordinates.length(); i++) {
            createLineString(coordinates.getJSONArray(i), properties);
        }
    }

    private void createPolygon(JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        mGeoJsonGeometries.add(new GeoJsonPolygon(parseCoordinatesArrays(coordinates), properties));
    }

    /**
     * Each item is a whole polygon (list of rings) and becomes its own GeoJsonPolygon.
     */
    private void createMultiPolygon(JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        for (int i = 0; i < coordinates.length(); i++) {
            createPolygon(coordinates.getJSONArray(i), properties);
        }
    }

    /**
     * Geometries in the collection inherit the enclosing feature's properties. Nested collections
     * recurse through parseGeometry.
     */
    private void createGeometryCollection(JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        for (int i = 0; i < coordinates.length(); i++) {
            JSONObject geometry = coordinates.getJSONObject(i);
            parseGeometry(geometry, properties);
        }
    }

    /**
     * GeoJSON positions are ordered longitude, latitude, altitude: [2.35, 48.85] gives latitude
     * 48.85 and longitude 2.35. A missing altitude becomes 0.
     */
    private LatLngAlt parseCoordinate(JSONArray coordinates) throws JSONException {
        LatLngAlt coordinate = new LatLngAlt(coordinates.getDouble(1), coordinates.getDouble(0), coordinates.optDouble(2, 0));
        // This side effect is what fills the bounding box, so any coordinate parsed elsewhere
        // would not be counted.
        mBoundingBoxBuilder.include(coordinate.getLatLng());
        return coordinate;
    }

    private ArrayList<LatLngAlt> parseCoordinatesArray(JSONArray coordinates) throws JSONException {
        ArrayList<LatLngAlt> res = new ArrayList<>();
        for (int i = 0; i < coordinates.length(); i++) {
            res.add(parseCoordinate(coordinates.getJSONArray(i)));
        }
        return res;
    }

    /**
     * The first ring is taken as the polygon outline and any further rings become holes in
     * GeoJsonPolygon.
     */
    private ArrayList<ArrayList<LatLngAlt>> parseCoordinatesArrays(JSONArray coordinates) throws JSONException {
        ArrayList<ArrayList<LatLngAlt>> res = new ArrayList<>();
        for (int i = 0; i < coordinates.length(); i++) {
            res.add(parseCoordinatesArray(coordinates.getJSONArray(i)));
        }
        return res;
    }

    private void parseGeoJson(JSONObject geoJson) {
        try {
            // getString throws when "type" is absent, which is caught below and logged.
            String type = geoJson.getString("type");
            if (type.equals(FEATURE)) {
                parseFeature(geoJson);
            }
            else if (type.equals(FEATURE_COLLECTION)) {
                parseFeatureCollection(geoJson);
            }
            else if (isGeometry(type)) {
                parseGeometry(geoJson, null);
            }
            else {
                Logger.warn("Unknown type");
            }
        }
        catch (JSONException e) {
            Logger.warn("", e);
        }
    }

    /**
     * An exception on any element stops the loop, so features after a malformed one are not
     * parsed. Elements whose type is not "Feature" are skipped.
     */
    private void parseFeatureCollection(JSONObject collection) {
        try {
            JSONArray feature = collection.getJSONArray(FEATURE_COLLECTION_ARRAY);
            for (int i = 0; i < feature.length(); i++) {
                JSONObject element = feature.getJSONObject(i);
                String type = element.getString("type");
                if (type.equals(FEATURE)) {
                    parseFeature(element);
                }
            }
        }
        catch (JSONException e) {
            Logger.warn("", e);
        }
    }

    /**
     * LatLngBounds.Builder.build throws when nothing was included, so this needs at least one
     * parsed coordinate.
     */
    public LatLngBounds getBoundingBox() {
        return mBoundingBoxBuilder.build();
    }

    public PolygonOptions getPolygonStyle() {
        return polygonStyle;
    }

    /**
     * Returns the shared layer line style itself, so changes made through it affect every later
     * addToMap call.
     */
    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    /**
     * Geometries are drawn in parse order. Markers are always tagged, even with a null tag, while
     * polygons and polylines are tagged and made clickable only when a tag is given. markers may
     * be null when the caller does not need the created markers.
     */
    public void addToMap(GoogleMap googleMap, Object tag, List<Marker> markers) {
        for (GeoJsonGeometry geometry : mGeoJsonGeometries) {
            if (geometry instanceof GeoJsonPoint) {
                Marker marker = googleMap.addMarker(((GeoJsonPoint) geometry).getMarkerOptions(markerStyle));
                marker.setTag(tag);
                if (markers != null) {
                    markers.add(marker);
                }
                continue;
            }
            if (geometry instanceof GeoJsonPolygon) {
                Polygon polygon = googleMap.addPolygon(((GeoJsonPolygon) geometry).getPolygonOptions(polygonStyle));
                if (tag != null) {
                    polygon.setTag(tag);
                    polygon.setClickable(true);
                }
                continue;
            }
            if (geometry instanceof GeoJsonLineString) {
                Polyline polyline = googleMap.addPolyline(((GeoJsonLineString) geometry).getPolylineOptions(polylineOptions));
                if (tag != null) {
                    polyline.setTag(tag);
                    polyline.setClickable(true);
                }
            }
        }
    }

    public void styleWithColor(int color) {
        polygonStyle.strokeColor(color);
        // The fill keeps the color at half its alpha, using integer division: 0xFF3366CC gives
        // alpha 255 / 2 = 127, so the fill is 0x7F3366CC.
        polygonStyle.fillColor(Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color)));
        polylineOptions.color(color);
    }

    /**
     * Affects only markers added by later addToMap calls.
     */
    public void setMarkerIcon(BitmapDescriptor bitmapDescriptor) {
        markerStyle.icon(bitmapDescriptor);
    }
}
