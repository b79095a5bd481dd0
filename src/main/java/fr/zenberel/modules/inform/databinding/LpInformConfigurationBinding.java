/*
 * Binds the lp_inform_configuration layout: a LinearLayout root with two TextViews for a category
 * header title and description, and an EditText for an email. inflate creates the view tree and
 * calls bind, which finds the three children by ID. bind returns a binding holding all of them or
 * throws naming the first one missing.
 */
package fr.zenberel.modules.inform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.inform.R;

public final class LpInformConfigurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryHeaderDescription;

  @NonNull
  public final TextView categoryHeaderTitle;

  @NonNull
  public final EditText email;

  private LpInformConfigurationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryHeaderDescription, @NonNull TextView categoryHeaderTitle,
      @NonNull EditText email) {
    this.rootView = rootView;
    this.categoryHeaderDescription = categoryHeaderDescription;
    this.categoryHeaderTitle = categoryHeaderTitle;
    this.email = email;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpInformConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpInformConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so that root is the layout's own LinearLayout; a true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.lp_inform_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpInformConfigurationBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID for the error message.
    int id;
    missingId: {
      // The order is categoryHeaderDescription, categoryHeaderTitle, email; id keeps the ID under
      // test, so the error after a break names the right child.
      id = R.id.categoryHeaderDescription;
      TextView categoryHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeaderDescription == null) {
        break missingId;
      }

      id = R.id.categoryHeaderTitle;
      TextView categoryHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeaderTitle == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout, otherwise it throws ClassCastException.
      return new LpInformConfigurationBinding((LinearLayout) rootView, categoryHeaderDescription,
          categoryHeaderTitle, email);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
