/*
 * View binding for lp_article_complex_block_contacts: a LinearLayout root holding a CardView card
 * and a RecyclerView list. bind looks up card first and list second and returns both with the
 * root. If either is missing, it throws a NullPointerException naming the first ID not found.
 */
package fr.zenberel.modules.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.article.R;

public final class LpArticleComplexBlockContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView card;

  /**
   * The RecyclerView that shows the contacts, found by R.id.list under the root.
   */
  @NonNull
  public final RecyclerView list;

  private LpArticleComplexBlockContactsBinding(@NonNull LinearLayout rootView,
      @NonNull CardView card, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.card = card;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleComplexBlockContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleComplexBlockContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached afterwards if asked; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.lp_article_complex_block_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleComplexBlockContactsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error naming its ID.
    int id;
    // The lookup order is fixed: when both views are absent, the error names card, because the
    // block exits before list is searched.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // Only reached once card has been found; id now names list for the error path.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new LpArticleComplexBlockContactsBinding((LinearLayout) rootView, card, list);
    }
    // id still holds whichever lookup failed, card or list, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
