/*
 * Moves the map camera to the "location" argument at the default zoom once the map is ready, or to
 * MapUtils.getZoomOnClient() when no location was given. It also reports to a registered listener
 * only those camera stops that follow a user gesture. The move-started listener records whether
 * the current move began with a gesture, and the idle listener reads that flag. Because of this,
 * animations started by setLocation or by the initial positioning never reach the callback.
 */
package fr.zenberel.modules.inform.ui;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.utils.MapUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment()
public class ConcreteMapFragment extends MapFragment {

    @FragmentArg("location")
    LatLng location;
    private GoogleMap.OnCameraIdleListener moveCallback;
    /**
     * Rewritten at the start of every camera move and read when the camera goes idle.
     */
    private boolean isMoveByUser;

    @Override
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        MapUtils.fakePosition(googleMap);
        MapsInitializer.initialize(getActivity());
        // map comes from the superclass; while it is null, no camera move is made and no listener
        // is attached.
        if (map != null) {
            animateCamera(location != null ? CameraUpdateFactory.newLatLngZoom(location, MapUtils.DEFAULT_ZOOM_LEVEL) : MapUtils.getZoomOnClient());
            // Example: a finger pan reports REASON_GESTURE, so the flag is true; an animation from
            // setLocation reports another reason, so the flag is false and the idle callback is
            // skipped.
            map.setOnCameraMoveStartedListener(controlEvent ->
                    isMoveByUser = controlEvent == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
            map.setOnCameraIdleListener(() -> {
                if (moveCallback != null && isMoveByUser) {
                    moveCallback.onCameraIdle();
                }
            });
        }
    }

    protected void setLocation(LatLng latLng) {
        if (map != null) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, MapUtils.DEFAULT_ZOOM_LEVEL));
        }
    }

    /**
     * Reads map with no null check, so only call this once the superclass has set map.
     */
    public LatLng getCurrentLocation() {
        return map.getCameraPosition().target;
    }

    /**
     * Passing null turns the callback off, since the idle listener checks for null.
     */
    public void setMoveByUserCallback(GoogleMap.OnCameraIdleListener moveByUserCallback) {
        moveCallback = moveByUserCallback;
    }

}
