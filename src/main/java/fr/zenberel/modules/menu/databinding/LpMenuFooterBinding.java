/*
 * View binding for the lp_menu_footer layout, whose root is itself an ImageView with no other
 * bound children. Both inflate overloads inflate without attaching, attach on request, and then
 * hand the view to bind, which wraps it.
 */
package fr.zenberel.modules.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.menu.R;

public final class LpMenuFooterBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private LpMenuFooterBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpMenuFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpMenuFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes root the layout's own view rather than parent. Asking to
    // attach with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.lp_menu_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpMenuFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView fails here with a ClassCastException.
    return new LpMenuFooterBinding((ImageView) rootView);
  }
}
