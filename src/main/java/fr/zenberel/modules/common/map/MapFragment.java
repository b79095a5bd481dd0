/*
 * Hosts a Google map in a child SupportMapFragment and manages camera moves and the my-location
 * layer around it. onActivityCreated finds or creates the map fragment, each onResume requests the
 * map asynchronously, and onMapReady stores it, hides the built-in location button and toolbar and
 * enables location when permitted. Camera moves asked for before the map exists are held and
 * replayed in onMapReady; moves that fail because the map has no size wait for the next layout.
 * Centring on the user uses the most accurate last known fix among enabled providers.
 */
package fr.zenberel.modules.common.map;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.MapUtils;

public abstract class MapFragment extends AbstractModuleFragment {

    protected GoogleMap map;

    protected LocationManager locationManager;

    protected SupportMapFragment mapFragment;

    protected ViewGroup buttonsContainer;

    private View contentView_;

    /**
     * Set to false once a permission request returns false or is denied, so later onMapReady calls
     * stop asking.
     */
    protected boolean askLocationPermission = true;

    /**
     * Holds only the latest move requested while map is null; a newer request replaces it.
     */
    private CameraUpdate cameraUpdate = null;

    /**
     * Lets a later permission grant finish a centring the user asked for.
     */
    private boolean centerRequestedByUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is reused across view recreations and must be detached from its old
        // parent first, because adding a view that still has a parent throws.
        if (contentView_ != null) {
            ViewGroup parent = ((ViewGroup) contentView_.getParent());
            if (parent != null) {
                parent.removeView(contentView_);
            }
        }
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_common_map_fragment, container, false);
        }
        buttonsContainer = contentView_.findViewById(R.id.buttonsContainer);
        return contentView_;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fmanager = getChildFragmentManager();

        MapsInitializer.initialize(getActivity());

        // A map fragment already held by the child fragment manager is reused rather than adding a
        // second one.
        mapFragment = (SupportMapFragment) fmanager.findFragmentById(R.id.mapFragmentContainer);
        if (mapFragment == null) {
            GoogleMapOptions googleMapOptions = new GoogleMapOptions().mapToolbarEnabled(!ClientConfig.getInstance().isKiosk());
            mapFragment = SupportMapFragment.newInstance(googleMapOptions);
            fmanager.beginTransaction().replace(R.id.mapFragmentContainer, mapFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requested on every resume, so onMapReady and subclass overrides run again each time the
        // fragment returns.
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapFragment.this.onMapReady(googleMap);
            }
        });
    }

    public void animateCamera(CameraUpdate cameraUpdate){
        // Cleared first so the replay from onMapReady, which calls back here with the stored
        // update, does not store it again.
        this.cameraUpdate = null;

        if (map != null) {
            try {
                map.animateCamera(cameraUpdate);
            } catch (IllegalStateException e) {
                // the map has no size yet: retry once the view has been laid out
                final View view = getView();
                if (view != null && view.getViewTreeObserver().isAlive()) {
                    final CameraUpdate _cameraUpdate = cameraUpdate;
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed before animating so the retry happens on one layout pass
                            // only.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            try {
                                MapFragment.this.map.animateCamera(_cameraUpdate);
                            } catch (Exception e1) {
                                // ignore
                            }
                        }
                    });
                }
            }
        }
        else {
            this.cameraUpdate = cameraUpdate;
        }
    }

    protected void onMapReady(GoogleMap googleMap) {
        MapUtils.fakePosition(googleMap);

        this.map = googleMap;
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.getUiSettings().setMapToolbarEnabled(false);

        if(buttonsContainer != null) {
            buttonsContainer.setVisibility(View.VISIBLE);
        }

        if(askLocationPermission) {
            // Only a true result enables the layer here; on false, asking stops for later
            // onMapReady calls, and a grant reported to onRequestLocationPermissionResult enables
            // it instead.
            if(requestLocationPermission()) {
                this.map.setMyLocationEnabled(true);
            }
            else {
                askLocationPermission = false;
            }
        }

        if(cameraUpdate != null) {
            animateCamera(cameraUpdate);
        }
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        if(granted) {
            if(map != null) {
                map.setMyLocationEnabled(true);
                if(centerRequestedByUser) {
                    // Passing false also resets centerRequestedByUser, so this retry happens once
                    // per user request.
                    centerOnUserLocation(false);
                }
            }
        }
        else {
            askLocationPermission = false;
        }
    }

    protected void userLocationClicked() {
        if (!centerOnUserLocation(true)) {
            Toast.makeText(getActivity(), R.string.map_errorLocationNotFound, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false when the map is not ready, permission is not available or no fix is known;
     * userLocationClicked turns that into a toast.
     */
    public boolean centerOnUserLocation(boolean userRequested) {
        centerRequestedByUser = userRequested;
        if (map != null) {
            if (requestLocationPermission()) {
                map.setMyLocationEnabled(true);
                Location lastKnownLocation = getLastKnownLocation();
                if (lastKnownLocation != null) {
                    animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()),
                            MapUtils.DEFAULT_ZOOM_LEVEL));

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Requires locationManager to be set. A smaller getAccuracy value is a tighter fix: with GPS
     * at 12 m and network at 40 m, the GPS fix wins. Returns null without permission or when no
     * enabled provider has a fix.
     */
    public Location getLastKnownLocation() {
        Location bestResult = null;
        if(requestLocationPermission()) {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) continue;
                if (bestResult == null || location.getAccuracy() < bestResult.getAccuracy()) {
                    bestResult = location;
                }
            }
        }

        return bestResult;
    }

    public GoogleMap getMap() {
        return map;
    }
}
