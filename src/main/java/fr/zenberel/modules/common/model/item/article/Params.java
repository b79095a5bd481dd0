/*
 * Holds a GeoJSON string and its colour. The colour setter takes text and stores the int that
 * ColorUtils.parseColor returns.
 */
package fr.zenberel.modules.common.model.item.article;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;

public class Params implements Serializable {

    private String geoJson;
    private int geoJsonColor;

    public int getGeoJsonColor() {
        return geoJsonColor;
    }

    public void setGeoJsonColor(String color) {
        geoJsonColor = ColorUtils.parseColor(color);
    }

    public String getGeoJson() {
        return geoJson;
    }

}
