/*
 * Binds the views of the lp_favorite_fragment layout to typed fields, so callers reach them
 * without repeated lookups. The inflate overloads turn the layout into a view tree and hand its
 * root to bind. bind looks up each required child by id in a fixed order and builds the holder
 * only when all eight are found. getRoot returns the ConstraintLayout at the top of the tree, and
 * the fields never change for the life of the holder.
 */
package fr.zenberel.modules.favourites.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.favourites.R;

/**
 * Holds the root and eight child views; every field is final and set once in the private
 * constructor, so a holder is obtained only through inflate or bind.
 */
public final class LpFavoriteFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView message1;

  @NonNull
  public final TextView message2;

  @NonNull
  public final RecyclerView recyler;

  @NonNull
  public final TextView title;

  private LpFavoriteFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout empty,
      @NonNull ImageView icon, @NonNull ImageView image, @NonNull ProgressBar loading,
      @NonNull TextView message1, @NonNull TextView message2, @NonNull RecyclerView recyler,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.empty = empty;
    this.icon = icon;
    this.image = image;
    this.loading = loading;
    this.message1 = message1;
    this.message2 = message2;
    this.recyler = recyler;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpFavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpFavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params suit it; attaching is done by hand
    // below, because passing true to inflate would return the parent rather than the root.
    View root = inflater.inflate(R.layout.lp_favorite_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpFavoriteFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    // id is updated before each lookup, so after a break it holds exactly the id whose view was
    // absent; for example, if empty and icon are found but image is not, id is R.id.image.
    missingId: {
      id = R.id.empty;
      // The lookup searches beneath rootView; a view of the wrong type fails this assignment with
      // a ClassCastException rather than a break.
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.message1;
      TextView message1 = ViewBindings.findChildViewById(rootView, id);
      if (message1 == null) {
        break missingId;
      }

      id = R.id.message2;
      TextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.recyler;
      RecyclerView recyler = ViewBindings.findChildViewById(rootView, id);
      if (recyler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; rootView must itself be a ConstraintLayout or
      // the cast throws a ClassCastException.
      return new LpFavoriteFragmentBinding((ConstraintLayout) rootView, empty, icon, image, loading,
          message1, message2, recyler, title);
    }
    // Turns the numeric id into its full resource name for the message; getResourceName throws if
    // the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
