/*
 * Wraps lp_appswitch_loading, which exposes only its FrameLayout root and no child views. bind
 * therefore does no lookups and fails only on a null root or a root that is not a FrameLayout.
 */
package fr.zenberel.modules.appswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.appswitch.R;

public final class LpAppswitchLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LpAppswitchLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpAppswitchLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpAppswitchLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater; the explicit addView is the only attachment,
    // and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.lp_appswitch_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpAppswitchLoadingBinding bind(@NonNull View rootView) {
    // A null root is rejected here; otherwise the cast below would let null through and getRoot
    // would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LpAppswitchLoadingBinding((FrameLayout) rootView);
  }
}
