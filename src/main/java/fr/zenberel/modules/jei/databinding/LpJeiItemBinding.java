/*
 * Binds one lp_jei_item row, a LinearLayout root holding the desc and share TextViews. Every
 * inflation goes through bind, which requires both children and reports the resource name of the
 * first one it cannot find.
 */
package fr.zenberel.modules.jei.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.jei.R;

public final class LpJeiItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView share;

  private LpJeiItemBinding(@NonNull LinearLayout rootView, @NonNull TextView desc,
      @NonNull TextView share) {
    this.rootView = rootView;
    this.desc = desc;
    this.share = share;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpJeiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpJeiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root itself only when attachToParent is true, which
    // then needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.lp_jei_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpJeiItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run desc then share. A break leaves id on the view that failed, so when both are
    // missing only desc is named.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout's root is not a LinearLayout.
      return new LpJeiItemBinding((LinearLayout) rootView, desc, share);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
