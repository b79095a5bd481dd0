/*
 * Draws each marker cluster as an image plus the cluster's item count, rendered to a bitmap used
 * as the marker icon. The constructor inflates one marker view and gives it to an IconGenerator,
 * and onBeforeClusterRendered refills that same view for every cluster before snapshotting it.
 * Subclasses can supply a per-cluster image through buildClusterIcon; a null result falls back to
 * the packaged cluster drawable.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.BitmapUtils;

public class BaseClusterRenderer<E extends ClusterItem> extends DefaultClusterRenderer<E> {

    protected Context context;
    protected GoogleMap map;

    protected IconGenerator clusterIconGenerator;
    protected ImageView clusterIconImage;
    protected TextView clusterTitleText;

    protected ClusterManager<E> clusterManager;

    public BaseClusterRenderer(Context context, GoogleMap map, ClusterManager<E> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        this.map = map;
        this.clusterManager = clusterManager;

        // This one view is shared by every cluster, so each render must overwrite both the image
        // and the count before makeIcon runs.
        View customMarkerView = LayoutInflater.from(context).inflate(R.layout.map_marker_cluster, null);
        clusterIconImage = customMarkerView.findViewById(R.id.iconImage);
        clusterTitleText = customMarkerView.findViewById(R.id.titleText);

        clusterIconGenerator = new IconGenerator(context.getApplicationContext());
        // Replaces the generator's default bubble frame so only the inflated layout shows in the
        // icon.
        clusterIconGenerator.setBackground(new ColorDrawable());
        clusterIconGenerator.setContentView(customMarkerView);

    }

    /**
     * Subclass hook; returning null selects the default drawable below.
     */
    protected Bitmap buildClusterIcon(Cluster<E> cluster){
        return null;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<E> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);

        Bitmap transformedIcon = buildClusterIcon(cluster);

        if(transformedIcon != null) {
            clusterIconImage.setImageBitmap(transformedIcon);
        }
        else {
            clusterIconImage.setImageResource(R.drawable.map_marker_cluster_icon);
        }
        clusterTitleText.setText(String.valueOf(cluster.getSize()));

        // makeIcon draws the view as currently filled into a new bitmap, so the transformed bitmap
        // is recycled only after this point, once the image view no longer needs to draw it.
        Bitmap icon = clusterIconGenerator.makeIcon();

        BitmapUtils.recycleQuietly(transformedIcon);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        // Centres the icon on the cluster position instead of the default bottom-centre anchor.
        markerOptions.anchor(0.5f, 0.5f);
    }
}
