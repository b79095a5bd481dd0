/*
 * Gives typed access to the lp_weather_tile_day layout: a LinearLayout with a data text, a day
 * text and an image. inflate creates the views and calls bind. bind looks the three children up in
 * a fixed order and either returns the binding or throws, naming the first id that was missing.
 */
package fr.zenberel.modules.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.weather.R;

public final class LpWeatherTileDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView data;

  @NonNull
  public final TextView day;

  @NonNull
  public final ImageView image;

  private LpWeatherTileDayBinding(@NonNull LinearLayout rootView, @NonNull TextView data,
      @NonNull TextView day, @NonNull ImageView image) {
    this.rootView = rootView;
    this.data = data;
    this.day = day;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpWeatherTileDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpWeatherTileDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root its layout parameters. Attaching it separately with
    // addView keeps the returned view equal to this layout's root.
    View root = inflater.inflate(R.layout.lp_weather_tile_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpWeatherTileDayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.data;
      TextView data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new LpWeatherTileDayBinding((LinearLayout) rootView, data, day, image);
    }
    // The lookups run data, then day, then image, so if several are missing the exception names
    // the first in that order, as a "package:id/name" string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
