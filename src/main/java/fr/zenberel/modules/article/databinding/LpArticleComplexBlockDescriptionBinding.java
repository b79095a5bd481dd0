/*
 * View binding for lp_article_complex_block_description: a LinearLayout root holding a CardView
 * card and a CompatWebview with id description. bind resolves card and then description, and
 * returns both with the root. When either is missing, it throws a NullPointerException naming the
 * first ID not found. CompatWebview comes from the shared common ui package.
 */
package fr.zenberel.modules.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.ui.CompatWebview;

public final class LpArticleComplexBlockDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView card;

  /**
   * Found by R.id.description under the root and typed as the shared CompatWebview class, so that
   * class must be what the layout declares under this id.
   */
  @NonNull
  public final CompatWebview description;

  private LpArticleComplexBlockDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull CardView card, @NonNull CompatWebview description) {
    this.rootView = rootView;
    this.card = card;
    this.description = description;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleComplexBlockDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached, parentless view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleComplexBlockDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.lp_article_complex_block_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleComplexBlockDescriptionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error naming its ID.
    int id;
    // card is checked before description, so a layout missing both reports card.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.description;
      // findChildViewById's result is assigned to the CompatWebview type directly; a view of
      // another class under this id would fail with ClassCastException.
      CompatWebview description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout.
      return new LpArticleComplexBlockDescriptionBinding((LinearLayout) rootView, card, description);
    }
    // Reports the resource name of whichever lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
