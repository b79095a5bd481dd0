/*
 * Binds the lp_inform_block_description layout: a LinearLayout root with an EditText for the
 * description text, a LinearLayout group, and two TextViews for a number and a title. inflate
 * builds the tree and passes it to bind. bind finds each required child by ID and either returns a
 * binding holding all four or throws naming the first one missing.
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

public final class LpInformBlockDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText description;

  @NonNull
  public final LinearLayout descriptionGroup;

  @NonNull
  public final TextView descriptionNumber;

  @NonNull
  public final TextView descriptionTitle;

  private LpInformBlockDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull EditText description, @NonNull LinearLayout descriptionGroup,
      @NonNull TextView descriptionNumber, @NonNull TextView descriptionTitle) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionGroup = descriptionGroup;
    this.descriptionNumber = descriptionNumber;
    this.descriptionTitle = descriptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpInformBlockDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the layout root gets no
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpInformBlockDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root pointing at the layout's own root view, which bind
    // expects; attaching is then done by hand with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.lp_inform_block_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpInformBlockDescriptionBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID for the error message.
    int id;
    missingId: {
      // Children are checked in the order description, descriptionGroup, descriptionNumber,
      // descriptionTitle; if descriptionNumber is absent, for example, id still holds its ID when
      // the block is left.
      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionGroup;
      LinearLayout descriptionGroup = ViewBindings.findChildViewById(rootView, id);
      if (descriptionGroup == null) {
        break missingId;
      }

      id = R.id.descriptionNumber;
      TextView descriptionNumber = ViewBindings.findChildViewById(rootView, id);
      if (descriptionNumber == null) {
        break missingId;
      }

      id = R.id.descriptionTitle;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      return new LpInformBlockDescriptionBinding((LinearLayout) rootView, description,
          descriptionGroup, descriptionNumber, descriptionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
