/*
 * Holds direct references to the views of the lp_login_fragment layout, so callers reach them
 * without repeated lookups. An instance comes from inflate, which inflates the layout and then
 * calls bind, or from bind on a view already inflated. bind looks up each required child by id in
 * a fixed order and stops at the first one absent, throwing with its resource name. Only when all
 * are found does it call the private constructor. getRoot returns the outer RelativeLayout that
 * bind was given.
 */
package fr.zenberel.modules.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.login.R;

/**
 * Every view field is final, set once in the constructor and non-null, because bind never builds
 * an instance while a lookup has failed.
 */
public final class LpLoginFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the view it receives to RelativeLayout,
   * so the layout root must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final LinearLayout data;

  @NonNull
  public final AppCompatImageButton facebookLoginBtn;

  @NonNull
  public final TextView forgetPasswordBtn;

  @NonNull
  public final ImageView header;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final LinearLayout inAppProvider;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayout links;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Button loginBtn;

  /**
   * Looked up by id among the root's descendants like every other field, so it is a separate view
   * from rootView.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final TextView otherProviderTitle;

  @NonNull
  public final LinearLayout otherProviders;

  @NonNull
  public final LinearLayout passBtn;

  @NonNull
  public final EditText password;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout signInBtn;

  @NonNull
  public final EditText username;

  /**
   * Private so that instances come only from bind, after all nineteen child views have been found.
   */
  private LpLoginFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
      @NonNull LinearLayout data, @NonNull AppCompatImageButton facebookLoginBtn,
      @NonNull TextView forgetPasswordBtn, @NonNull ImageView header,
      @NonNull ConstraintLayout headerContainer, @NonNull LinearLayout inAppProvider,
      @NonNull TextView info, @NonNull LinearLayout links, @NonNull ProgressBar loading,
      @NonNull Button loginBtn, @NonNull RelativeLayout main, @NonNull TextView otherProviderTitle,
      @NonNull LinearLayout otherProviders, @NonNull LinearLayout passBtn,
      @NonNull EditText password, @NonNull ScrollView scrollView,
      @NonNull LinearLayout signInBtn, @NonNull EditText username) {
    this.rootView = rootView;
    this.background = background;
    this.data = data;
    this.facebookLoginBtn = facebookLoginBtn;
    this.forgetPasswordBtn = forgetPasswordBtn;
    this.header = header;
    this.headerContainer = headerContainer;
    this.inAppProvider = inAppProvider;
    this.info = info;
    this.links = links;
    this.loading = loading;
    this.loginBtn = loginBtn;
    this.main = main;
    this.otherProviderTitle = otherProviderTitle;
    this.otherProviders = otherProviders;
    this.passBtn = passBtn;
    this.password = password;
    this.scrollView = scrollView;
    this.signInBtn = signInBtn;
    this.username = username;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false, and the root is added by hand below, so bind
    // receives the layout root rather than the parent that attaching inflation would return.
    View root = inflater.inflate(R.layout.lp_login_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpLoginFragmentBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    // Any break leaves this labeled block, skipping the return and falling through to the
    // exception below; lookups follow field order, so the first missing view is the one reported.
    missingId: {
      id = R.id.background;
      // A null result means no descendant of rootView has this id; a view of another type would
      // instead fail with a ClassCastException on assignment.
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.data;
      LinearLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.facebook_login_btn;
      AppCompatImageButton facebookLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginBtn == null) {
        break missingId;
      }

      id = R.id.forget_password_btn;
      TextView forgetPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordBtn == null) {
        break missingId;
      }

      id = R.id.header;
      ImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_container;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.in_app_provider;
      LinearLayout inAppProvider = ViewBindings.findChildViewById(rootView, id);
      if (inAppProvider == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.links;
      LinearLayout links = ViewBindings.findChildViewById(rootView, id);
      if (links == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.main;
      RelativeLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.other_provider_title;
      TextView otherProviderTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherProviderTitle == null) {
        break missingId;
      }

      id = R.id.other_providers;
      LinearLayout otherProviders = ViewBindings.findChildViewById(rootView, id);
      if (otherProviders == null) {
        break missingId;
      }

      id = R.id.pass_btn;
      LinearLayout passBtn = ViewBindings.findChildViewById(rootView, id);
      if (passBtn == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sign_in_btn;
      LinearLayout signInBtn = ViewBindings.findChildViewById(rootView, id);
      if (signInBtn == null) {
        break missingId;
      }

      // Last lookup; passing this check means every required view exists.
      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Requires the view passed to bind to be a RelativeLayout, otherwise the cast throws before
      // any binding is returned.
      return new LpLoginFragmentBinding((RelativeLayout) rootView, background, data,
          facebookLoginBtn, forgetPasswordBtn, header, headerContainer, inAppProvider, info, links,
          loading, loginBtn, main, otherProviderTitle, otherProviders, passBtn, password,
          scrollView, signInBtn, username);
    }
    // getResourceName gives the full package:type/entry name. For example, if the password field
    // is absent, id still holds R.id.password and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps bind's NonNull result honest: a caller either gets all views or an
    // exception, never a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
