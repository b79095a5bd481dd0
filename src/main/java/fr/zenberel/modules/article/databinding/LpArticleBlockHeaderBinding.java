/*
 * View binding for lp_article_block_header, whose root view is itself the TextView. bind does no
 * child lookup, so the binding's header and its root are the same object.
 */
package fr.zenberel.modules.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.article.R;

public final class LpArticleBlockHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView header;

  private LpArticleBlockHeaderBinding(@NonNull TextView rootView, @NonNull TextView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleBlockHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached header view with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleBlockHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then optionally attaches; a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.lp_article_block_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleBlockHeaderBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a binding holding null views would be
    // built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the header; a root of any other type causes a ClassCastException.
    TextView header = (TextView) rootView;

    return new LpArticleBlockHeaderBinding((TextView) rootView, header);
  }
}
