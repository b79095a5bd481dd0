/*
 * View binding for lp_article_complex_block_associated_items_sliding: a LinearLayout root
 * containing a ViewPager2 with id pager. bind resolves the pager and returns the binding. If the
 * pager is absent, it throws a NullPointerException naming it.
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
import androidx.viewpager2.widget.ViewPager2;

import fr.zenberel.modules.article.R;

public final class LpArticleComplexBlockAssociatedItemsSlidingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The ViewPager2 that pages through the associated items; it is found under the root by
   * R.id.pager.
   */
  @NonNull
  public final ViewPager2 pager;

  private LpArticleComplexBlockAssociatedItemsSlidingBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemsSlidingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached and parentless.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemsSlidingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind sees the new root; when attachToParent is true, the root
    // is added to parent afterwards, which must then be non-null.
    View root = inflater.inflate(R.layout.lp_article_complex_block_associated_items_sliding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemsSlidingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error naming its ID.
    int id;
    missingId: {
      id = R.id.pager;
      // The search covers the root's descendants but not the root, so the pager must be a child
      // view.
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Succeeds only with a LinearLayout root; any other root type raises ClassCastException.
      return new LpArticleComplexBlockAssociatedItemsSlidingBinding((LinearLayout) rootView, pager);
    }
    // Builds the error text from the pager id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
