/*
 * Holds typed references to the views of the lp_common_category_checkable_activity layout, rooted
 * at a LinearLayout. The inflate overloads create the layout and pass its root to bind. bind finds
 * six children by id and builds the binding through the private constructor only when all six are
 * present. Five are found by module ids, while the list is found by the platform id
 * android.R.id.list, so the layout must declare that exact id. A missing child ends bind with a
 * NullPointerException naming the first absent id.
 */
package fr.zenberel.modules.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.common.R;

public final class LpCommonCategoryCheckableActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot: the layout's outer LinearLayout, distinct from data, which is a child
   * found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat allCategoriesSelected;

  @NonNull
  public final TextView categoryHeaderDescription;

  @NonNull
  public final TextView categoryHeaderTitle;

  @NonNull
  public final LinearLayout data;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView selectAll;

  private LpCommonCategoryCheckableActivityBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat allCategoriesSelected, @NonNull TextView categoryHeaderDescription,
      @NonNull TextView categoryHeaderTitle, @NonNull LinearLayout data, @NonNull ListView list,
      @NonNull TextView selectAll) {
    this.rootView = rootView;
    this.allCategoriesSelected = allCategoriesSelected;
    this.categoryHeaderDescription = categoryHeaderDescription;
    this.categoryHeaderTitle = categoryHeaderTitle;
    this.data = data;
    this.list = list;
    this.selectAll = selectAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpCommonCategoryCheckableActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the XML root's layout params are not applied, and the caller attaches the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpCommonCategoryCheckableActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root; attaching happens afterwards if asked,
    // and a null parent with attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.lp_common_category_checkable_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpCommonCategoryCheckableActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.allCategoriesSelected;
      SwitchCompat allCategoriesSelected = ViewBindings.findChildViewById(rootView, id);
      if (allCategoriesSelected == null) {
        break missingId;
      }

      id = R.id.categoryHeaderDescription;
      TextView categoryHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeaderDescription == null) {
        break missingId;
      }

      id = R.id.categoryHeaderTitle;
      TextView categoryHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeaderTitle == null) {
        break missingId;
      }

      id = R.id.data;
      LinearLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      // Uses the framework's id, so a missing list is reported as android:id/list rather than
      // under the module's package.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.selectAll;
      TextView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new LpCommonCategoryCheckableActivityBinding((LinearLayout) rootView,
          allCategoriesSelected, categoryHeaderDescription, categoryHeaderTitle, data, list,
          selectAll);
    }
    // Resolves the int id to its resource name for the message; because of the lookup order, a
    // layout missing both the switch and selectAll reports only allCategoriesSelected.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
