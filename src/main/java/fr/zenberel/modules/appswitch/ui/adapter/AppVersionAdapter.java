/*
 * Feeds a RecyclerView with AppVersion rows, each showing the logo, name, optional distance to the
 * user, and favourite and subscription toggles. The toggle state is read from AppSwitchManager at
 * bind time, and clicks are only forwarded to AppListener with the requested new state. The icons
 * therefore change only when rows are bound again after the manager's state changes. Location and
 * subscription settings are plain setters that affect rows only when those rows are next bound.
 */
package fr.zenberel.modules.appswitch.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppVersionAdapter extends RecyclerView.Adapter<AppVersionAdapter.ViewHolder> {

  private final AppListener appListener;

  private final AppSwitchManager manager;
  private final int placeHolder;
  private List<AppVersion> apps = new ArrayList<>();
  private Location userLocation;
  private boolean allowSubscription = false;

  public AppVersionAdapter(Context ctx, AppSwitchManager manager, AppListener listener) {
    this.manager = manager;
    this.appListener = listener;
    // Looks up the app's own ic_launcher mipmap by name; getIdentifier gives 0 when none exists,
    // and then no placeholder is set.
    this.placeHolder = ctx.getResources().getIdentifier("ic_launcher", "mipmap", ctx.getPackageName());
  }

  @Override
  public int getItemCount() {
    return apps.size();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_appswitch_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
    AppVersion app = apps.get(pos);
    // Views are recycled, so a row without a logo cancels any pending load for this ImageView and
    // clears it; otherwise a logo from an earlier row could appear.
    if (StringUtils.hasLength(app.getLogoURL())) {
      RequestCreator reqCreator = Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(holder.image.getContext(), app.getLogoURL())).fit();
      if (placeHolder != 0) {
        reqCreator.placeholder(placeHolder);
      }
      reqCreator.into(holder.image);
    } else {
      Picasso.get().cancelRequest(holder.image);
      holder.image.setImageDrawable(null);
    }
    holder.name.setText(app.getName());
    // Coordinates of exactly 0,0 count as unknown: latitude 0 with longitude 2.35 still shows a
    // distance, while 0 and 0 hides the field.
    if (userLocation != null && (app.getLatitude() != 0 || app.getLongitude() != 0)) {
      float distanceInMeter = LocationUtils.distance(
              app.getLatitude(), app.getLongitude(),
              userLocation.getLatitude(), userLocation.getLongitude()
      );
      holder.distance.setText(LocationUtils.formattedDistanceFromUser(holder.distance.getContext(), distanceInMeter));
      holder.distance.setVisibility(View.VISIBLE);
    } else {
      holder.distance.setVisibility(View.GONE);
    }
    if (manager.isInFavorite(app)) {
      holder.favorite.setImageResource(R.drawable.lp_common_circle_favorite_full);
      holder.favorite.setColorFilter(ResourceUtil.getColor(holder.image.getContext(), R.attr.zenberel_color_primary));
      // The listener gets the target state, the opposite of the current one: a favourite row sends
      // false to remove it, and a non-favourite row sends true.
      holder.favorite.setOnClickListener(v -> appListener.onUpdateFavorite(app, false));
    } else {
      holder.favorite.setImageResource(R.drawable.lp_common_circle_favorite_empty);
      holder.favorite.setColorFilter(ContextCompat.getColor(holder.image.getContext(), R.color.light_grey));
      holder.favorite.setOnClickListener(v -> appListener.onUpdateFavorite(app, true));
    }
    if (allowSubscription) {
      // Same pattern as the favourite toggle, with the subscription state read from the manager
      // and the opposite state sent on click.
      if (manager.isSubscriptionEnabled(app)) {
        holder.subscribe.setImageResource(R.drawable.lp_common_circle_subscribe_full);
        holder.subscribe.setColorFilter(ResourceUtil.getColor(holder.image.getContext(), R.attr.zenberel_color_primary));
        holder.subscribe.setOnClickListener(v -> appListener.onUpdateNotification(app, false));
      } else {
        holder.subscribe.setImageResource(R.drawable.lp_common_circle_subscribe_empty);
        holder.subscribe.setColorFilter(ContextCompat.getColor(holder.image.getContext(), R.color.light_grey));
        holder.subscribe.setOnClickListener(v -> appListener.onUpdateNotification(app, true));
      }
    } else {
      holder.subscribe.setVisibility(View.GONE);
    }
    // The whole row reports the click with the AppVersion captured at bind time.
    holder.itemView.setOnClickListener(v -> appListener.onAppClicked(app));
  }

  public void replaceAll(List<AppVersion> apps) {
    // Keeps the given list itself rather than a copy and redraws every row; later changes to that
    // list show only after another notify.
    this.apps = apps;
    notifyDataSetChanged();
  }

  public void setUserLocation(Location location) {
    // Nothing is notified here, so the new location appears only on rows bound afterwards, for
    // instance after replaceAll.
    userLocation = location;
  }

  public void setAllowSubscription(boolean allowSubscription) {
    this.allowSubscription = allowSubscription;
  }

  public interface AppListener {

    void onAppClicked(AppVersion app);

    void onUpdateFavorite(AppVersion app, boolean addToFavorite);

    void onUpdateNotification(AppVersion app, boolean subscribe);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    final ImageView image;
    final TextView name;
    final TextView distance;
    final AppCompatImageView favorite;
    final AppCompatImageView subscribe;


    ViewHolder(View v) {
      super(v);
      image = v.findViewById(R.id.image);
      name = v.findViewById(R.id.name);
      distance = v.findViewById(R.id.distance);
      favorite = v.findViewById(R.id.favorite);
      subscribe = v.findViewById(R.id.subscribe);
    }
  }
}
