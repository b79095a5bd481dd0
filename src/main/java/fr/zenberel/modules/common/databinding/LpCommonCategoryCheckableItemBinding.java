/*
 * Holds typed references to the three child views of the lp_common_category_checkable_item layout:
 * two ImageViews and a TextView under a LinearLayout root. The inflate overloads create the layout
 * and hand its root to bind. bind looks up each child by id and builds an instance only once all
 * three are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package fr.zenberel.modules.common.databinding;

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

import fr.zenberel.modules.common.R;

public final class LpCommonCategoryCheckableItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView categoryImage;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final ImageView categorySelected;

  /**
   * Private, so every instance comes from bind with all three views non-null.
   */
  private LpCommonCategoryCheckableItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView categoryImage, @NonNull TextView categoryName,
      @NonNull ImageView categorySelected) {
    this.rootView = rootView;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
    this.categorySelected = categorySelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpCommonCategoryCheckableItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller adds the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpCommonCategoryCheckableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the item's own root even when a parent is given; parent
    // then only supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.lp_common_category_checkable_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpCommonCategoryCheckableItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found;
      // the order is categoryImage, then categoryName, then categorySelected.
      id = R.id.categoryImage;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.categorySelected;
      ImageView categorySelected = ViewBindings.findChildViewById(rootView, id);
      if (categorySelected == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout, after all three lookups
      // succeeded.
      return new LpCommonCategoryCheckableItemBinding((LinearLayout) rootView, categoryImage,
          categoryName, categorySelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
