/*
 * Holds typed references to the lp_common_images_pager_fragment layout: a FrameLayout root
 * containing an Indicator, a ViewPager and a Toolbar. The inflate overloads create the layout and
 * pass its root to bind. bind finds the three children by id and constructs the binding only when
 * all are present. Any missing child ends bind with a NullPointerException carrying that child's
 * resource name.
 */
package fr.zenberel.modules.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;

public final class LpCommonImagesPagerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Indicator indicator;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final Toolbar toolbar;

  private LpCommonImagesPagerFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull Indicator indicator, @NonNull ViewPager pager, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.pager = pager;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpCommonImagesPagerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates without a parent, so the XML root's layout params are dropped and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpCommonImagesPagerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the result the FrameLayout root; the attach, if requested, happens after this,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.lp_common_images_pager_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpCommonImagesPagerFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.indicator;
      // The view with this id must be the module's Indicator class or a subclass; any other type
      // fails at this assignment with ClassCastException.
      Indicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts the root, so a layout rooted in anything other than a FrameLayout throws
      // ClassCastException here after all lookups succeed.
      return new LpCommonImagesPagerFragmentBinding((FrameLayout) rootView, indicator, pager,
          toolbar);
    }
    // id still holds the last id assigned before the break: a missing toolbar with the other two
    // present reports toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
