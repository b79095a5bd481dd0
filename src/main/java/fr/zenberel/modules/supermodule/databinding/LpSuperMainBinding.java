/*
 * Binds the lp_super_main layout: a FrameLayout root containing a FrameLayout container, a
 * LinearLayout data panel, a description TextView and an ImageView, each exposed as a final field.
 * inflate() always inflates without attaching, adds the root to the parent itself when asked, then
 * hands the root to bind(). bind() looks up the four children in a fixed order and stops at the
 * first one that is absent, throwing with that view's resource name.
 */
package fr.zenberel.modules.supermodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.supermodule.R;

public final class LpSuperMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout data;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView superImage;

  private LpSuperMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LinearLayout data, @NonNull TextView descriptionText,
      @NonNull ImageView superImage) {
    this.rootView = rootView;
    this.container = container;
    this.data = data;
    this.descriptionText = descriptionText;
    this.superImage = superImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSuperMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSuperMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the layout root rather than the parent, which
    // is what bind() expects; passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.lp_super_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSuperMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and id is reassigned before each, so the exception reports
    // the first missing view: a layout lacking both descriptionText and superImage fails naming
    // descriptionText.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.data;
      LinearLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.superImage;
      ImageView superImage = ViewBindings.findChildViewById(rootView, id);
      if (superImage == null) {
        break missingId;
      }

      // Reached only when all four children were found; the root must be a FrameLayout or the cast
      // throws.
      return new LpSuperMainBinding((FrameLayout) rootView, container, data, descriptionText,
          superImage);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
