/*
 * Gives typed access to lp_appswitch_item: a LinearLayout root holding a circular image, a name, a
 * distance text, and favorite and subscribe icons. inflate builds the layout and hands it to bind,
 * which checks all five children. The first one absent ends bind with a NullPointerException
 * naming it; otherwise every field is non-null.
 */
package fr.zenberel.modules.appswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.common.ui.CircleImageView;

public final class LpAppswitchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView distance;

  @NonNull
  public final AppCompatImageView favorite;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final AppCompatImageView subscribe;

  /**
   * The constructor is private and runs only from bind, after every lookup has returned a view;
   * the arguments are stored unchanged.
   */
  private LpAppswitchItemBinding(@NonNull LinearLayout rootView, @NonNull TextView distance,
      @NonNull AppCompatImageView favorite, @NonNull CircleImageView image, @NonNull TextView name,
      @NonNull AppCompatImageView subscribe) {
    this.rootView = rootView;
    this.distance = distance;
    this.favorite = favorite;
    this.image = image;
    this.name = name;
    this.subscribe = subscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpAppswitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent with attachToParent false gives the row layout params for that parent
   * and leaves attachment to the caller; passing true adds it at once and needs a non-null parent.
   */
  @NonNull
  public static LpAppswitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_appswitch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpAppswitchItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order distance, favorite, image, name, subscribe, and the first null
    // exits the block. If only name were missing, the first three would succeed and id would hold
    // R.id.name when the block exits.
    missingId: {
      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.favorite;
      AppCompatImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      // R.id.image is the same identifier the app tile layout uses, but the search is limited to
      // this root, so each binding finds only its own view.
      id = R.id.image;
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.subscribe;
      AppCompatImageView subscribe = ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LpAppswitchItemBinding((LinearLayout) rootView, distance, favorite, image, name,
          subscribe);
    }
    // Runs only after a break; it turns the last id tried into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
