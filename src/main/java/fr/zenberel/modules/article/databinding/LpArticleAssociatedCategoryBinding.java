/*
 * View binding for the lp_article_associated_category layout. Its LinearLayout root holds a list
 * container, next and previous image views, a sliding header and a title. bind looks the children
 * up in a fixed order and stops at the first one missing. It then throws a NullPointerException
 * naming that view's ID; otherwise it returns a binding holding all five.
 */
package fr.zenberel.modules.article.databinding;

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

import fr.zenberel.modules.article.R;

public final class LpArticleAssociatedCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final ImageView nextView;

  @NonNull
  public final ImageView previousView;

  @NonNull
  public final LinearLayout slidingHeader;

  @NonNull
  public final TextView title;

  private LpArticleAssociatedCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout list, @NonNull ImageView nextView, @NonNull ImageView previousView,
      @NonNull LinearLayout slidingHeader, @NonNull TextView title) {
    this.rootView = rootView;
    this.list = list;
    this.nextView = nextView;
    this.previousView = previousView;
    this.slidingHeader = slidingHeader;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleAssociatedCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleAssociatedCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is passed to the inflater but never attached here; attachment is a
    // separate step so bind sees the new root rather than the parent.
    View root = inflater.inflate(R.layout.lp_article_associated_category, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleAssociatedCategoryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error naming its ID.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the ID that failed. If
    // previousView is absent, for example, the error names previousView even though list and
    // nextView were found.
    missingId: {
      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.nextView;
      ImageView nextView = ViewBindings.findChildViewById(rootView, id);
      if (nextView == null) {
        break missingId;
      }

      id = R.id.previousView;
      ImageView previousView = ViewBindings.findChildViewById(rootView, id);
      if (previousView == null) {
        break missingId;
      }

      id = R.id.slidingHeader;
      LinearLayout slidingHeader = ViewBindings.findChildViewById(rootView, id);
      if (slidingHeader == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast expects a LinearLayout root.
      return new LpArticleAssociatedCategoryBinding((LinearLayout) rootView, list, nextView,
          previousView, slidingHeader, title);
    }
    // Turns the failing int id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
