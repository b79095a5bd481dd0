/*
 * Empty base type, so parsed points, lines and polygons share one list.
 */
package fr.zenberel.modules.common.utils.geojson;

public abstract class GeoJsonGeometry {

    public GeoJsonGeometry() {
        // Do nothing
    }
}
