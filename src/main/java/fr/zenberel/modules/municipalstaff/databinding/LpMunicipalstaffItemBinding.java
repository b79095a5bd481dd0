/*
 * Binds the staff item layout, which has a RelativeLayout root, to its seven child views as typed
 * public fields. inflate routes to bind, which looks up each child in turn and throws on the first
 * one missing, so a successfully returned binding has every field set.
 */
package fr.zenberel.modules.municipalstaff.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.municipalstaff.R;

public final class LpMunicipalstaffItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView mailIcon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final TextView role;

  /**
   * The constructor is private, so only bind creates instances, and bind passes only non-null
   * views.
   */
  private LpMunicipalstaffItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull TextView description,
      @NonNull ImageView mailIcon, @NonNull TextView name, @NonNull ImageView phoneIcon,
      @NonNull ImageView picture, @NonNull TextView role) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.description = description;
    this.mailIcon = mailIcon;
    this.name = name;
    this.phoneIcon = phoneIcon;
    this.picture = picture;
    this.role = role;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpMunicipalstaffItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against a parent, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpMunicipalstaffItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; the parent only supplies layout params. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.lp_municipalstaff_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpMunicipalstaffItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this fixed order, and the first null one ends the scan. If both description
    // and role are absent, only description is reported.
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.mailIcon;
      ImageView mailIcon = ViewBindings.findChildViewById(rootView, id);
      if (mailIcon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phoneIcon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.role;
      TextView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout.
      return new LpMunicipalstaffItemBinding((RelativeLayout) rootView, contentContainer,
          description, mailIcon, name, phoneIcon, picture, role);
    }
    // id holds the id whose lookup failed. getResourceName turns it into a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
