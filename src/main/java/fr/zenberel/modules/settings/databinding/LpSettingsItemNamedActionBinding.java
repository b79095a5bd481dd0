/*
 * Binds the named-action settings item, which holds two text views, an action label and a name.
 * bind looks them up in turn and throws on the first one missing, naming its resource; otherwise
 * it casts the root to LinearLayout and builds the binding.
 */
package fr.zenberel.modules.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.settings.R;

public final class LpSettingsItemNamedActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionName;

  @NonNull
  public final TextView name;

  private LpSettingsItemNamedActionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionName, @NonNull TextView name) {
    this.rootView = rootView;
    this.actionName = actionName;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSettingsItemNamedActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root's layout_ attributes are ignored, so layout params must be given
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSettingsItemNamedActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root; attaching afterwards
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.lp_settings_item_named_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSettingsItemNamedActionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run actionName first, then name, and id is reassigned before each. If both are
    // missing, the error names actionName, because the first failure stops the search.
    missingId: {
      id = R.id.actionName;
      TextView actionName = ViewBindings.findChildViewById(rootView, id);
      if (actionName == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new LpSettingsItemNamedActionBinding((LinearLayout) rootView, actionName, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
