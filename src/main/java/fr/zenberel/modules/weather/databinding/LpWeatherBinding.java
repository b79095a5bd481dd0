/*
 * Gives typed access to the lp_weather layout: a FrameLayout root holding the data and forecasts
 * LinearLayouts and a RecyclerView. Both inflate methods build the view tree and hand its root to
 * bind. bind looks up each required child by id and either builds the binding or throws an
 * exception naming the first id it could not find.
 */
package fr.zenberel.modules.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.weather.R;

public final class LpWeatherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout data;

  @NonNull
  public final LinearLayout forecasts;

  @NonNull
  public final RecyclerView recyclerView;

  private LpWeatherBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout data,
      @NonNull LinearLayout forecasts, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.data = data;
    this.forecasts = forecasts;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflated root gets layout parameters from it, but attaching is
    // left to addView. With attach set to true, LayoutInflater would return the parent rather than
    // this layout's root.
    View root = inflater.inflate(R.layout.lp_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpWeatherBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking it up, so a break leaves id holding the missing
    // view's id. The block only ends normally through the return, and the checks run in a fixed
    // order, so only the first missing view is reported.
    missingId: {
      id = R.id.data;
      LinearLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.forecasts;
      LinearLayout forecasts = ViewBindings.findChildViewById(rootView, id);
      if (forecasts == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a FrameLayout.
      return new LpWeatherBinding((FrameLayout) rootView, data, forecasts, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
