/*
 * Binds the main app-switch screen: a ConstraintLayout root holding a search field, favorites and
 * around-me lists with their titles and sections, a geolocation panel with an icon, texts and a
 * button, and a progress bar. Callers get an instance from inflate or bind, then reach every view
 * through the public final fields with no further lookups. bind checks seventeen ids in a fixed
 * order and stops at the first one absent, so a layout missing several views reports only the
 * earliest in that order.
 */
package fr.zenberel.modules.appswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.appswitch.R;

public final class LpAppswitchBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot; this is the view to place in the
   * hierarchy, and every field below was found inside it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton activateLocation;

  @NonNull
  public final RecyclerView aroundmeRecycleView;

  @NonNull
  public final LinearLayout aroundmeSection;

  @NonNull
  public final TextView aroundmeTitle;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ConstraintLayout data;

  @NonNull
  public final RecyclerView favoriteRecycleView;

  @NonNull
  public final LinearLayout favoriteSection;

  @NonNull
  public final TextView favoriteTitle;

  @NonNull
  public final ImageView geolocationIcon;

  @NonNull
  public final TextView geolocationMessage;

  @NonNull
  public final TextView geolocationTitle;

  @NonNull
  public final LinearLayout head;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ConstraintLayout permissions;

  @NonNull
  public final EditText search;

  @NonNull
  public final TextView title;

  /**
   * Each argument is stored as given. The constructor is private, so instances come only from bind
   * after all lookups succeed, which is what lets each field be marked non-null.
   */
  private LpAppswitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton activateLocation, @NonNull RecyclerView aroundmeRecycleView,
      @NonNull LinearLayout aroundmeSection, @NonNull TextView aroundmeTitle,
      @NonNull ConstraintLayout content, @NonNull ConstraintLayout data,
      @NonNull RecyclerView favoriteRecycleView, @NonNull LinearLayout favoriteSection,
      @NonNull TextView favoriteTitle, @NonNull ImageView geolocationIcon,
      @NonNull TextView geolocationMessage, @NonNull TextView geolocationTitle,
      @NonNull LinearLayout head, @NonNull ProgressBar loading,
      @NonNull ConstraintLayout permissions, @NonNull EditText search, @NonNull TextView title) {
    this.rootView = rootView;
    this.activateLocation = activateLocation;
    this.aroundmeRecycleView = aroundmeRecycleView;
    this.aroundmeSection = aroundmeSection;
    this.aroundmeTitle = aroundmeTitle;
    this.content = content;
    this.data = data;
    this.favoriteRecycleView = favoriteRecycleView;
    this.favoriteSection = favoriteSection;
    this.favoriteTitle = favoriteTitle;
    this.geolocationIcon = geolocationIcon;
    this.geolocationMessage = geolocationMessage;
    this.geolocationTitle = geolocationTitle;
    this.head = head;
    this.loading = loading;
    this.permissions = permissions;
    this.search = search;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout attributes on the XML root are not turned into layout
   * params for any container.
   */
  @NonNull
  public static LpAppswitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when it is true, addView on a null
   * parent throws NullPointerException.
   */
  @NonNull
  public static LpAppswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here, while still refusing to attach, lets the root's layout attributes
    // become layout params for that parent; attachment then happens only through the explicit
    // addView below.
    View root = inflater.inflate(R.layout.lp_appswitch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpAppswitchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block early, with id holding the view being sought. For
    // example, if aroundme_section is absent, the first two lookups succeed, id becomes
    // R.id.aroundme_section, the lookup returns null, and the break carries that id to the message
    // below.
    missingId: {
      id = R.id.activate_location;
      // findChildViewById searches within rootView and returns null when no view has the id, which
      // is what each null check relies on; a view of the wrong type would fail here with
      // ClassCastException instead.
      AppCompatButton activateLocation = ViewBindings.findChildViewById(rootView, id);
      if (activateLocation == null) {
        break missingId;
      }

      id = R.id.aroundme_recycle_view;
      RecyclerView aroundmeRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (aroundmeRecycleView == null) {
        break missingId;
      }

      id = R.id.aroundme_section;
      LinearLayout aroundmeSection = ViewBindings.findChildViewById(rootView, id);
      if (aroundmeSection == null) {
        break missingId;
      }

      id = R.id.aroundme_title;
      TextView aroundmeTitle = ViewBindings.findChildViewById(rootView, id);
      if (aroundmeTitle == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.data;
      ConstraintLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.favorite_recycle_view;
      RecyclerView favoriteRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteRecycleView == null) {
        break missingId;
      }

      id = R.id.favorite_section;
      LinearLayout favoriteSection = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSection == null) {
        break missingId;
      }

      id = R.id.favorite_title;
      TextView favoriteTitle = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTitle == null) {
        break missingId;
      }

      id = R.id.geolocation_icon;
      ImageView geolocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (geolocationIcon == null) {
        break missingId;
      }

      id = R.id.geolocation_message;
      TextView geolocationMessage = ViewBindings.findChildViewById(rootView, id);
      if (geolocationMessage == null) {
        break missingId;
      }

      id = R.id.geolocation_title;
      TextView geolocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (geolocationTitle == null) {
        break missingId;
      }

      id = R.id.head;
      LinearLayout head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.permissions;
      ConstraintLayout permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the root must be a ConstraintLayout, or
      // this cast throws ClassCastException.
      return new LpAppswitchBinding((ConstraintLayout) rootView, activateLocation,
          aroundmeRecycleView, aroundmeSection, aroundmeTitle, content, data, favoriteRecycleView,
          favoriteSection, favoriteTitle, geolocationIcon, geolocationMessage, geolocationTitle,
          head, loading, permissions, search, title);
    }
    // getResourceName turns the numeric id into its "package:id/name" form so the message names
    // the missing view; it throws Resources.NotFoundException if the id is unknown to those
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
