/*
 * View binding for lp_article_complex_block_associated_item. Its CardView root contains a
 * description text, an image, an inner CardView with id image_container, and a title text. bind
 * resolves these in that order and stops at the first missing one, throwing with its resource
 * name. When all are found, it returns a binding that holds each view alongside the root card.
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

public final class LpArticleComplexBlockAssociatedItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  /**
   * Mapped from the layout id image_container; this inner card is distinct from the root CardView.
   */
  @NonNull
  public final CardView imageContainer;

  @NonNull
  public final TextView title;

  private LpArticleComplexBlockAssociatedItemBinding(@NonNull CardView rootView,
      @NonNull TextView description, @NonNull ImageView image, @NonNull CardView imageContainer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.image = image;
    this.imageContainer = imageContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Produces a detached item view with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind works on the item's own root; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.lp_article_complex_block_associated_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleComplexBlockAssociatedItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error naming its ID.
    int id;
    // Each step overwrites id before searching, so the error reports the first absent view. For
    // example, a layout without image_container fails there even though description and image
    // exist.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_container;
      // Looked up among the root's descendants; the root card itself is not matched by
      // findChildViewById.
      CardView imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast expects the layout root to be a CardView.
      return new LpArticleComplexBlockAssociatedItemBinding((CardView) rootView, description, image,
          imageContainer, title);
    }
    // The int id still holds the failed lookup, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
