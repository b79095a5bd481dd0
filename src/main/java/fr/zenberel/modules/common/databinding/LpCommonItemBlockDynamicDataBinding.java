/*
 * Holds typed references to the lp_common_item_block_dynamic_data layout: a FrameLayout root with
 * an ImageView named indicator and a TextView named title. bind looks up both by id and returns a
 * binding only when both exist. The inflate overloads create the layout and then call bind.
 */
package fr.zenberel.modules.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.common.R;

public final class LpCommonItemBlockDynamicDataBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView title;

  private LpCommonItemBlockDynamicDataBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView indicator, @NonNull TextView title) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpCommonItemBlockDynamicDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpCommonItemBlockDynamicDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes the inflater return the FrameLayout root rather than the parent; attaching
    // is done separately and fails with NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.lp_common_item_block_dynamic_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpCommonItemBlockDynamicDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.indicator;
      // In this layout the view with id indicator must be an ImageView; any other view type fails
      // at this assignment with ClassCastException.
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LpCommonItemBlockDynamicDataBinding((FrameLayout) rootView, indicator, title);
    }
    // Reached only through a break; with both children missing, id holds indicator because it was
    // set first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
