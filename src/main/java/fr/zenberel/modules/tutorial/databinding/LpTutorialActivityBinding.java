/*
 * View binding for the lp_tutorial_activity layout. inflate builds the view tree and hands it to
 * bind, which looks up the indicator, next button and pager by id and holds them with the root in
 * final fields. A missing required child raises NullPointerException naming its resource id, so
 * the layout and this binding must stay in sync.
 */
package fr.zenberel.modules.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.tutorial.R;

public final class LpTutorialActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Indicator indicator;

  @NonNull
  public final Button next;

  @NonNull
  public final ViewPager pager;

  private LpTutorialActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull Indicator indicator, @NonNull Button next,
      @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.container = container;
    this.indicator = indicator;
    this.next = next;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpTutorialActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpTutorialActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand afterwards, so it is never attached twice;
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.lp_tutorial_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpTutorialActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing
    int id;
    // Each failed lookup breaks out of this block, which skips the return and reaches the throw
    // below with id still holding the view that was not found.
    missingId: {
      // The root itself is the container, so container and getRoot() give the same view; the cast
      // fails if the layout root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.indicator;
      Indicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new LpTutorialActivityBinding((ConstraintLayout) rootView, container, indicator, next,
          pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
