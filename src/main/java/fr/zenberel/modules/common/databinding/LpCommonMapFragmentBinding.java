/*
 * Holds typed references to the lp_common_map_fragment layout: a RelativeLayout root containing a
 * LinearLayout buttonsContainer, a FrameLayout mapFragmentContainer and a FloatingActionButton
 * userLocation. The inflate overloads create the layout and pass its root to bind. bind finds the
 * three children by id and calls the private constructor only once all three are non-null. If one
 * is missing, bind throws a NullPointerException naming the first absent id in the order
 * buttonsContainer, mapFragmentContainer, userLocation.
 */
package fr.zenberel.modules.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.zenberel.modules.common.R;

public final class LpCommonMapFragmentBinding implements ViewBinding {
  /**
   * The layout's RelativeLayout root, returned by getRoot; none of the public fields refers to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final FrameLayout mapFragmentContainer;

  @NonNull
  public final FloatingActionButton userLocation;

  private LpCommonMapFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull FrameLayout mapFragmentContainer,
      @NonNull FloatingActionButton userLocation) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.mapFragmentContainer = mapFragmentContainer;
    this.userLocation = userLocation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpCommonMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpCommonMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the RelativeLayout root even when a parent is passed; the
    // parent then only provides layout params and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.lp_common_map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpCommonMapFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the code after the block report which view was
      // absent.
      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.mapFragmentContainer;
      FrameLayout mapFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapFragmentContainer == null) {
        break missingId;
      }

      id = R.id.userLocation;
      FloatingActionButton userLocation = ViewBindings.findChildViewById(rootView, id);
      if (userLocation == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new LpCommonMapFragmentBinding((RelativeLayout) rootView, buttonsContainer,
          mapFragmentContainer, userLocation);
    }
    // getResourceName maps the int id to a name such as one ending in id/userLocation, which is
    // appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
