/*
 * Binds the lp_inform_categories layout, whose root is a FrameLayout rather than a LinearLayout.
 * It exposes a consult TextView, a LinearLayout container, empty and error TextViews, a
 * ProgressBar for loading, and a RecyclerView. inflate creates the tree and passes it to bind,
 * which resolves all six children in order and throws with the resource name of the first one
 * missing.
 */
package fr.zenberel.modules.inform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.inform.R;

public final class LpInformCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView consult;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView error;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView recyclerView;

  private LpInformCategoriesBinding(@NonNull FrameLayout rootView, @NonNull TextView consult,
      @NonNull LinearLayout container, @NonNull TextView empty, @NonNull TextView error,
      @NonNull ProgressBar loading, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.consult = consult;
    this.container = container;
    this.empty = empty;
    this.error = error;
    this.loading = loading;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout root, a narrower type than the View that the ViewBinding interface
    // declares.
    return rootView;
  }

  @NonNull
  public static LpInformCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpInformCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that root is this layout's FrameLayout; the parent only
    // supplies layout parameters unless attachToParent is true, in which case it must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.lp_inform_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpInformCategoriesBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID for the error message.
    int id;
    // Children are checked in the order consult, container, empty, error, loading, recycler_view;
    // for example, when only the ProgressBar is missing, id holds R.id.loading at the break.
    missingId: {
      id = R.id.consult;
      TextView consult = ViewBindings.findChildViewById(rootView, id);
      if (consult == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so passing a view of another type throws
      // ClassCastException.
      return new LpInformCategoriesBinding((FrameLayout) rootView, consult, container, empty, error,
          loading, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
