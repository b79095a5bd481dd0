/*
 * Gives typed access to lp_appswitch_menu: a LinearLayout root holding a title, an edit text view
 * and a horizontal RecyclerView. bind checks edit, horizontalRecyclerView and title in that order
 * and throws a NullPointerException naming the first one missing. Otherwise every field is
 * non-null.
 */
package fr.zenberel.modules.appswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.appswitch.R;

public final class LpAppswitchMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView edit;

  @NonNull
  public final RecyclerView horizontalRecyclerView;

  @NonNull
  public final TextView title;

  private LpAppswitchMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView edit,
      @NonNull RecyclerView horizontalRecyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.edit = edit;
    this.horizontalRecyclerView = horizontalRecyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpAppswitchMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpAppswitchMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_appswitch_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpAppswitchMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view being sought, and
    // the code after the block reports it.
    missingId: {
      id = R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // This id is camel case, unlike the snake_case ids elsewhere in the module, so the layout
      // must declare it exactly as horizontalRecyclerView.
      id = R.id.horizontalRecyclerView;
      RecyclerView horizontalRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalRecyclerView == null) {
        break missingId;
      }

      // R.id.title is the same identifier used by the main screen and dialog layouts; the search
      // is limited to this root, so each binding finds its own view.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new LpAppswitchMenuBinding((LinearLayout) rootView, edit, horizontalRecyclerView,
          title);
    }
    // The message names the first missing view by resource name, turned from the id left by the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
