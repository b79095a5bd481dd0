/*
 * Binds the lp_inform_block_address layout: a LinearLayout root holding two TextViews for the
 * address and its title, a FrameLayout map container, and a TextView for modifying the address.
 * inflate creates the view tree and passes it to bind, which checks the four children in order and
 * stops at the first one missing. Callers then reach the children through the public final fields.
 */
package fr.zenberel.modules.inform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.inform.R;

public final class LpInformBlockAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final TextView modifyAddress;

  private LpInformBlockAddressBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull TextView addressTitle, @NonNull FrameLayout mapContainer,
      @NonNull TextView modifyAddress) {
    this.rootView = rootView;
    this.address = address;
    this.addressTitle = addressTitle;
    this.mapContainer = mapContainer;
    this.modifyAddress = modifyAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpInformBlockAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpInformBlockAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that root is the inflated layout itself; the optional parent
    // only supplies layout parameters, and a true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.lp_inform_block_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpInformBlockAddressBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID for the error message.
    int id;
    // The lookups run in field order and id holds the ID being checked, so after a break it names
    // the first missing child, e.g. map_container when address and addressTitle were both found.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.addressTitle;
      TextView addressTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.modifyAddress;
      TextView modifyAddress = ViewBindings.findChildViewById(rootView, id);
      if (modifyAddress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new LpInformBlockAddressBinding((LinearLayout) rootView, address, addressTitle,
          mapContainer, modifyAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
