/*
 * Shows one place on a Google map under a white-on-gradient toolbar, drawing either a GeoJSON
 * string or a single marker. The fields are filled before onCreate runs, from intent extras by
 * MapActivity_. onCreate exits early when there is nothing to show. Otherwise it starts a
 * background geocoding of the address when coordinates are missing, then adds or reuses the map
 * fragment and asks for the map. Both onMapReady and the geocoding callback call gotoLocation,
 * which does nothing until the map is stored, so whichever finishes last draws the location.
 */
package fr.zenberel.modules.common.ui;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser;

import java.io.IOException;
import java.util.List;

/**
 * An activity to display a map a single location.<br/>
 * Use intent arguments to pass lat, lng and optional address. The last is used only if lat and lng are not specified.
 * If you need to draw a geojson, you should pass the string in the intent. This will override the lat, lng and address.
 */
public class MapActivity extends AbstractActivity implements OnMapReadyCallback {

    // intent arguments
    protected double latitude;
    /**
     * Zero means unset: with both coordinates zero and no GeoJSON, the address is geocoded into
     * them.
     */
    protected double longitude;
    protected String address;
    /**
     * When non-null, takes precedence over coordinates and address, both for geocoding and for
     * drawing.
     */
    protected String geojson;
    protected String title;


    /**
     * Null until onMapReady, and gotoLocation checks it, so calls made earlier draw nothing.
     */
    private GoogleMap map;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_common_activity_map);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar)
                .init(this, title)
                .setBackground(R.drawable.ab_background_gradient)
                .setTitleColor(Color.WHITE)
                .setIconColor(Color.WHITE);
        // return if no data
        if ((latitude == 0 || longitude == 0) && !StringUtils.hasLength(address) && geojson == null) {
            // Leaving here skips creating the map fragment, so the screen shows only the toolbar.
            return;
        }
        // try to resolve address when needed
        if (latitude == 0 && longitude == 0 && geojson == null) {
            // Geocoder lookups block, so they run off the main thread; the address has length here
            // because the early return above covers the empty case.
            new Thread() {
                public void run() {
                    final Geocoder coder = new Geocoder(MapActivity.this);
                    try {
                        // Only the first match is used; no match or an IOException leaves both
                        // coordinates at zero, and nothing is drawn.
                        final List<Address> locations = coder.getFromLocationName(address, 1);
                        if (CollectionUtils.hasItems(locations)) {
                            longitude = locations.get(0).getLongitude();
                            latitude = locations.get(0).getLatitude();
                            // Map calls must run on the main thread, so drawing is posted there
                            // after the fields are updated.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gotoLocation();
                                }
                            });
                        }
                    } catch (final IOException ex) {
                        // ignore
                    }
                }
            }.start();
        }

        // Kiosk mode shows zoom buttons and hides the map toolbar; other clients get the reverse.
        final GoogleMapOptions options = new GoogleMapOptions()
                .compassEnabled(false).zoomControlsEnabled(ClientConfig.getInstance().isKiosk())
                .mapToolbarEnabled(!ClientConfig.getInstance().isKiosk());
        // A fragment already in the container, such as one restored after recreation, is reused so
        // a second map is not stacked on it.
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance(options);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        fragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(final GoogleMap map) {
        MapUtils.fakePosition(map);
        this.map = map;

        // The my-location layer is enabled only when the permission check passes, since enabling
        // it without permission throws a SecurityException.
        if (checkLocationPermission()) {
            this.map.setMyLocationEnabled(true);
        }

        // add top padding
        final int[] attrs = {android.R.attr.actionBarSize};
        final TypedValue actionBarTypedValue = new TypedValue();
        final TypedArray styledAttributes = obtainStyledAttributes(actionBarTypedValue.data, attrs);
        // Action bar height in pixels, or -1 when the attribute is missing.
        final int actionBarSize = styledAttributes.getDimensionPixelSize(0, -1);
        styledAttributes.recycle();

        // Top padding of that height moves the map controls and the camera centre down by the same
        // amount.
        map.setPadding(0, actionBarSize, 0, 0);

        gotoLocation();
    }

    /**
     * GeoJSON wins; otherwise a primary-coloured marker is placed at the coordinates when either
     * is non-zero. Any throwable is caught and logged with an empty message.
     */
    private void gotoLocation() {
        if (this.map != null) {
            try {
                if (geojson != null) {
                    final GeoJsonParser parser = new GeoJsonParser(geojson);
                    parser.styleWithColor(ResourceUtil.getColor(this, R.attr.zenberel_color_primary));
                    parser.setMarkerIcon(MapUtils.getPrimaryColoredLocationIcon(this));
                    parser.addToMap(this.map, this, null);
                    this.map.moveCamera(MapUtils.zoomOn(parser.getBoundingBox(), 30));
                } else if (latitude != 0 || longitude != 0) {
                    final LatLng ll = new LatLng(latitude, longitude);
                    this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, MapUtils.DEFAULT_ZOOM_LEVEL));
                    final MarkerOptions options = new MarkerOptions()
                            .position(ll)
                            .icon(MapUtils.getPrimaryColoredLocationIcon(this));
                    this.map.addMarker(options);
                }
            } catch (Throwable ex) {
                Logger.warn("", ex);
            }
        }
    }
}
