/*
 * Wraps the lp_super_item layout, a FrameLayout root holding a single TextView, and exposes that
 * TextView as a typed field. inflate() always inflates detached, adds the root to the parent by
 * hand when asked, then passes the root to bind(). bind() looks the child up by id and throws at
 * once when it is absent, so callers never see a half-built binding.
 */
package fr.zenberel.modules.supermodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.supermodule.R;

public final class LpSuperItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvModuleName;

  private LpSuperItemBinding(@NonNull FrameLayout rootView, @NonNull TextView tvModuleName) {
    this.rootView = rootView;
    this.tvModuleName = tvModuleName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSuperItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSuperItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself rather than the parent,
    // so bind() receives the FrameLayout; attaching with true requires a non-null parent.
    View root = inflater.inflate(R.layout.lp_super_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSuperItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit to the error path below; id keeps the
    // id last tried, so the message names exactly the missing view.
    missingId: {
      id = R.id.tvModuleName;
      TextView tvModuleName = ViewBindings.findChildViewById(rootView, id);
      if (tvModuleName == null) {
        break missingId;
      }

      // The cast requires that the view given to bind() be a FrameLayout; any other root type
      // throws ClassCastException here.
      return new LpSuperItemBinding((FrameLayout) rootView, tvModuleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
