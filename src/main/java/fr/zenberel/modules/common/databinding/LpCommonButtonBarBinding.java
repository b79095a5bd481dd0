/*
 * Holds typed references to the views of the lp_common_button_bar layout, whose root is a
 * LinearLayout. Either inflate overload creates that layout and passes its root to bind. bind
 * looks up each required child by id and passes them all to the private constructor, so a binding
 * exists only once every view was found. The public fields are final and set once, and buttonBar
 * is the root itself rather than a looked-up child. If any child is missing, bind throws a
 * NullPointerException that names the first missing id in lookup order, and no binding is
 * returned.
 */
package fr.zenberel.modules.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import fr.zenberel.modules.common.R;

public final class LpCommonButtonBarBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and it is the same object as buttonBar.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addToCalendar;

  @NonNull
  public final LinearLayout addToDashboardButton;

  @NonNull
  public final LottieAnimationView addToDashboardIcon;

  @NonNull
  public final TextView addToDashboardText;

  /**
   * Not looked up by id: bind assigns the cast root to it, so it shares its instance with
   * rootView.
   */
  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final LinearLayout favoriteButton;

  @NonNull
  public final LottieAnimationView favoriteIcon;

  @NonNull
  public final TextView favoriteText;

  @NonNull
  public final Button mapButton;

  @NonNull
  public final Button navigateToButton;

  @NonNull
  public final Button share;

  /**
   * Private, so instances come only from bind, after every view has been checked to be non-null.
   */
  private LpCommonButtonBarBinding(@NonNull LinearLayout rootView, @NonNull Button addToCalendar,
      @NonNull LinearLayout addToDashboardButton, @NonNull LottieAnimationView addToDashboardIcon,
      @NonNull TextView addToDashboardText, @NonNull LinearLayout buttonBar,
      @NonNull LinearLayout favoriteButton, @NonNull LottieAnimationView favoriteIcon,
      @NonNull TextView favoriteText, @NonNull Button mapButton, @NonNull Button navigateToButton,
      @NonNull Button share) {
    this.rootView = rootView;
    this.addToCalendar = addToCalendar;
    this.addToDashboardButton = addToDashboardButton;
    this.addToDashboardIcon = addToDashboardIcon;
    this.addToDashboardText = addToDashboardText;
    this.buttonBar = buttonBar;
    this.favoriteButton = favoriteButton;
    this.favoriteIcon = favoriteIcon;
    this.favoriteText = favoriteText;
    this.mapButton = mapButton;
    this.navigateToButton = navigateToButton;
    this.share = share;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpCommonButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the XML root's layout params are not applied
    // and the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpCommonButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when the caller asked to attach, so the parent only supplies layout params
    // and the returned view is the layout root that bind expects, not the parent.
    View root = inflater.inflate(R.layout.lp_common_button_bar, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpCommonButtonBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.add_to_calendar;
      // Each lookup assigns id first, so a break leaves id naming the view that was absent. If
      // several are absent, only the first in this order is reported: with both add_to_calendar
      // and share missing, the message names add_to_calendar.
      Button addToCalendar = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendar == null) {
        break missingId;
      }

      id = R.id.add_to_dashboard_button;
      LinearLayout addToDashboardButton = ViewBindings.findChildViewById(rootView, id);
      if (addToDashboardButton == null) {
        break missingId;
      }

      id = R.id.add_to_dashboard_icon;
      LottieAnimationView addToDashboardIcon = ViewBindings.findChildViewById(rootView, id);
      if (addToDashboardIcon == null) {
        break missingId;
      }

      id = R.id.add_to_dashboard_text;
      TextView addToDashboardText = ViewBindings.findChildViewById(rootView, id);
      if (addToDashboardText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; no id is set here because no
      // lookup can fail.
      LinearLayout buttonBar = (LinearLayout) rootView;

      id = R.id.favorite_button;
      LinearLayout favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.favorite_icon;
      LottieAnimationView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.favorite_text;
      TextView favoriteText = ViewBindings.findChildViewById(rootView, id);
      if (favoriteText == null) {
        break missingId;
      }

      id = R.id.map_button;
      Button mapButton = ViewBindings.findChildViewById(rootView, id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.navigate_to_button;
      Button navigateToButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateToButton == null) {
        break missingId;
      }

      id = R.id.share;
      Button share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the same cast root is passed as both
      // rootView and buttonBar.
      return new LpCommonButtonBarBinding((LinearLayout) rootView, addToCalendar,
          addToDashboardButton, addToDashboardIcon, addToDashboardText, buttonBar, favoriteButton,
          favoriteIcon, favoriteText, mapButton, navigateToButton, share);
    }
    // getResourceName turns the int id into a package:id/entry name, so the message ends in a
    // readable name such as one ending in id/share instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
