/*
 * Map zone given by a centre point and a top-left corner; the bounding box mirrors the corner
 * through the centre to get the opposite corner.
 */
package fr.zenberel.modules.dynamic.core.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class Zone {


    private long id;
    private String name;
    private double latitudeCenter;
    private double latitudeTopLeft;
    private double longitudeCenter;
    private double longitudeTopLeft;
    private boolean displayedAtStartup;


    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public double getLatitudeCenter() {
        return latitudeCenter;
    }
    public double getLatitudeTopLeft() {
        return latitudeTopLeft;
    }
    public double getLongitudeCenter() {
        return longitudeCenter;
    }
    public double getLongitudeTopLeft() {
        return longitudeTopLeft;
    }
    public boolean isDisplayedAtStartup() {
        return displayedAtStartup;
    }

    public LatLngBounds getBoundingBox() {
        LatLng topleft = new LatLng(getLatitudeTopLeft(), getLongitudeTopLeft());
        // For example, centre latitude 45 and top-left 46 give 44; centre longitude 6 and top-left
        // 5 give 7. The builder then derives the bounds from both points.
        LatLng bottomright = new LatLng(latitudeCenter*2-latitudeTopLeft, longitudeCenter*2-longitudeTopLeft);
        LatLngBounds result=new LatLngBounds.Builder().include(topleft).include(bottomright).build();
        return result;
    }



}
