/*
 * View binding for lp_article_complex_block_dynamic_data_item: a CardView root with an indicator
 * image and a title text. The card field is the root itself, taken by a cast rather than a lookup.
 * bind then searches for indicator and title in that order and throws, naming the first one
 * missing.
 */
package fr.zenberel.modules.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.article.R;

public final class LpArticleComplexBlockDynamicDataItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the same view object as the root; exposed under its own name.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView title;

  private LpArticleComplexBlockDynamicDataItemBinding(@NonNull CardView rootView,
      @NonNull CardView card, @NonNull ImageView indicator, @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.indicator = indicator;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleComplexBlockDynamicDataItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Creates a detached item view without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleComplexBlockDynamicDataItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards if asked; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.lp_article_complex_block_dynamic_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleComplexBlockDynamicDataItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error naming its ID.
    int id;
    missingId: {
      // The card is the root itself, so it is cast rather than searched; findChildViewById would
      // not match the root's own id. A non-CardView root raises ClassCastException here, before
      // any lookup.
      CardView card = (CardView) rootView;

      id = R.id.indicator;
      // id is set before this search, so a missing indicator is reported by name even though card
      // needed no lookup.
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root appears twice, once as the root and once as card.
      return new LpArticleComplexBlockDynamicDataItemBinding((CardView) rootView, card, indicator,
          title);
    }
    // Only the indicator or title IDs can reach this point, since card is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
