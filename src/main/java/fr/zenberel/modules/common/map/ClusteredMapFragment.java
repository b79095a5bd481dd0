/*
 * Adds marker clustering to MapFragment. When the map is ready, one ClusterManager is built with a
 * subclass-supplied renderer and set as the map's camera-idle, marker-click and info-window-click
 * listener. setPoints replaces the clustered items and frames them, plus the user's position when
 * known, and clicking a cluster zooms to its items. onPause detaches the click listeners and
 * onResume reattaches them if the map exists.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;

import fr.zenberel.modules.common.utils.MapUtils;

import java.util.Collection;
import java.util.List;

public abstract class ClusteredMapFragment<E extends ClusterItem> extends MapFragment
        implements ClusterManager.OnClusterClickListener<E>, ClusterManager.OnClusterItemClickListener<E> {

    protected ClusterManager<E> clusterManager;

    public abstract ClusterRenderer<E> buildClusterRenderer(Context context, ClusterManager<E> clusterManager);

    @Override
    protected void onMapReady(GoogleMap map) {
        // Must come first: the parent call assigns this.map, which is used below.
        super.onMapReady(map);

        MapUtils.fakePosition(map);
        // onMapReady runs again after every resume, so the manager and renderer are built once and
        // reused.
        if(clusterManager == null) {
            clusterManager = new ClusterManager<E>(getActivity(), this.map);

            ClusterRenderer<E> clusterRenderer = buildClusterRenderer(getActivity(), clusterManager);

            clusterManager.setRenderer(clusterRenderer);

            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterItemClickListener(this);
        }

        // Outside the null check so the listeners are reattached on each onMapReady call.
        this.map.setOnCameraIdleListener(clusterManager);
        this.map.setOnInfoWindowClickListener(clusterManager);
        this.map.setOnMarkerClickListener(clusterManager);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(map != null) {
            map.setOnInfoWindowClickListener(clusterManager);
            map.setOnMarkerClickListener(clusterManager);
        }
    }

    @Override
    public void onPause() {
        if(map != null) {
            map.setOnInfoWindowClickListener( null);
            map.setOnMarkerClickListener(null);
        }

        super.onPause();
    }

    @Override
    public boolean onClusterItemClick(E item) {
        // False lets the default marker handling, such as opening the info window, go ahead.
        return false;
    }

    @Override
    public boolean onClusterClick(Cluster<E> cluster) {
        centerCamera(cluster.getItems());
        // True consumes the click so the default marker handling does not also run.
        return true;
    }

    protected LatLngBounds getLatLngBounds(Collection<E> items, LatLng... additionalPoints) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for(E item : items) {
            boundsBuilder.include(item.getPosition());
        }

        for(LatLng point : additionalPoints){
            boundsBuilder.include(point);
        }

        // build throws IllegalStateException when nothing was included, so at least one item or
        // extra point is required.
        return boundsBuilder.build();
    }

    public void centerCamera(Collection<E> items, LatLng... extraPoints) {
        LatLngBounds bounds = getLatLngBounds(items, extraPoints);
        // 80 pixels of padding are kept between the bounds and the map edges.
        animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
    }

    /**
     * Needs onMapReady to have run, since clusterManager and map are dereferenced.
     */
    public void setPoints(List<E> items) {
        clusterManager.clearItems();
        clusterManager.addItems(items);
        clusterManager.cluster();

        Location userLocation = map.getMyLocation();
        // With a known location the bounds hold at least the user's point, so even an empty list
        // can be framed; without one an empty list skips centring, which would fail in build.
        if(userLocation != null) {
            centerCamera(items, new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
        }
        else if(!items.isEmpty()) {
            centerCamera(items);
        }
    }
}
