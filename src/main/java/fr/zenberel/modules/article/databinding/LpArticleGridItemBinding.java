/*
 * Wraps a layout whose root is a single ImageView with no children to look up, so inflate and bind
 * both return a binding whose getRoot is that image.
 */
package fr.zenberel.modules.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.article.R;

public final class LpArticleGridItemBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private LpArticleGridItemBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so addView below is the only attach path; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.lp_article_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleGridItemBinding bind(@NonNull View rootView) {
    // A null view fails here with the message rootView, before the cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not an ImageView.
    return new LpArticleGridItemBinding((ImageView) rootView);
  }
}
