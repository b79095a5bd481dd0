/*
 * View binding for the lp_menu_sliding layout, exposing the FrameLayout root and seven named views
 * for the sliding menu. inflate inflates without attaching, optionally adds the view to parent,
 * then calls bind. bind looks up each required child by id in a fixed order and builds the binding
 * only when every one is found; otherwise it throws with the name of the first missing id.
 */
package fr.zenberel.modules.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.menu.R;

public final class LpMenuSlidingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout drawerContainer;

  @NonNull
  public final ImageView filigrane;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final LinearLayout shortcut1;

  @NonNull
  public final LinearLayout shortcut2;

  private LpMenuSlidingBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull FrameLayout drawerContainer, @NonNull ImageView filigrane,
      @NonNull ImageView headerImage, @NonNull RecyclerView list,
      @NonNull EditText searchEditText, @NonNull LinearLayout shortcut1,
      @NonNull LinearLayout shortcut2) {
    this.rootView = rootView;
    this.divider = divider;
    this.drawerContainer = drawerContainer;
    this.filigrane = filigrane;
    this.headerImage = headerImage;
    this.list = list;
    this.searchEditText = searchEditText;
    this.shortcut1 = shortcut1;
    this.shortcut2 = shortcut2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpMenuSlidingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpMenuSlidingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand only when attachToParent is true, so the returned
    // binding always wraps the layout's root rather than parent.
    View root = inflater.inflate(R.layout.lp_menu_sliding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpMenuSlidingBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed, which the code after the block turns into the error message. Only the success path
    // returns from inside the block.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // drawerContainer is the root view itself rather than a looked-up child, so it needs no null
      // check and is the same object as getRoot.
      FrameLayout drawerContainer = (FrameLayout) rootView;

      id = R.id.filigrane;
      ImageView filigrane = ViewBindings.findChildViewById(rootView, id);
      if (filigrane == null) {
        break missingId;
      }

      id = R.id.header_image;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.shortcut1;
      LinearLayout shortcut1 = ViewBindings.findChildViewById(rootView, id);
      if (shortcut1 == null) {
        break missingId;
      }

      id = R.id.shortcut2;
      LinearLayout shortcut2 = ViewBindings.findChildViewById(rootView, id);
      if (shortcut2 == null) {
        break missingId;
      }

      return new LpMenuSlidingBinding((FrameLayout) rootView, divider, drawerContainer, filigrane,
          headerImage, list, searchEditText, shortcut1, shortcut2);
    }
    // The message is built from the resource name of the failed id. For example, if R.id.list is
    // absent, id holds that value and the message ends with a name of the form package:id/list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
