/*
 * View binding for lp_article_complex_block_associated_items_list: a LinearLayout root holding one
 * LinearLayout with id list. bind looks up that child and returns the binding. If the child is
 * missing, it throws a NullPointerException carrying the child's resource name.
 */
package fr.zenberel.modules.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.article.R;

public final class LpArticleComplexBlockAssociatedItemsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The inner container, found by R.id.list among the root's descendants; it is a separate view
   * from the root LinearLayout.
   */
  @NonNull
  public final LinearLayout list;

  private LpArticleComplexBlockAssociatedItemsListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemsListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemsListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done afterwards with addView rather than by the inflater, so bind always gets
    // the inflated root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.lp_article_complex_block_associated_items_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemsListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error naming its ID.
    int id;
    missingId: {
      id = R.id.list;
      // findChildViewById skips the root itself, so the list must be a descendant for this to
      // succeed.
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout.
      return new LpArticleComplexBlockAssociatedItemsListBinding((LinearLayout) rootView, list);
    }
    // Reached only by the break; id still names the list lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
