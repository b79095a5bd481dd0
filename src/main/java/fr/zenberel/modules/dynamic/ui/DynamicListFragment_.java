/*
 * Subclass that wires DynamicListFragment into the fragment lifecycle. onCreate registers this
 * object as a view-change listener, copies the argument Bundle into the parent's fields and
 * fetches the two managers, all before the parent's onCreate runs. onCreateView keeps the root
 * view so that onViewChanged can find the recycler view and call afterViews. The viewDestroyed_
 * flag gates the loading, toast and redirect overrides, which run at once on the main thread or
 * post themselves there. FragmentBuilder_ writes the same argument keys that
 * injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of {@link DynamicListFragment} (written by hand in the generated form).
 */
public final class DynamicListFragment_ extends DynamicListFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_, which
   * reads them; changing a key on one side only leaves that field at its existing value.
   */
  public static final String SOURCE_ID_ARG = "sourceIdArg";

  public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";

  public static final String TOP_IMAGE_ARG = "moduleTopImage";

  public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";

  public static final String IS_CUSTOMIZABLE_ARG = "customizable";

  public static final String ANALYTICS_ARG = "analytics";

  public static final String THEME_ID_ARG = "themeId";

  private View contentView_;

  /**
   * Installed as the current notifier only while onCreate runs, so the listener registered in
   * init_ lands here; it is fired from onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  /**
   * Starts true, so setLoadingState, showToast and redirectDataModel do nothing until onCreateView
   * has produced a view; it is set back to true by onDestroyView.
   */
  private volatile boolean viewDestroyed_ = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is put back after super.onCreate, so only registrations made during
    // this fragment's init_ go to onViewChangedNotifier_.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the parent's onCreate already sees the argument fields and
    // both managers.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Returns null before onCreateView and after onDestroyView; the cast is unchecked, so a wrong T
   * fails only where the result is used.
   */
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return (T) view.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Only when the parent supplies no root is the default list layout inflated; false means it is
    // not attached to container here.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.lp_dynamic_list_fragment, container, false);
    }
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Dropping contentView_ and recyclerView releases the destroyed view hierarchy, and the flag
    // makes already-posted tasks skip their work.
    super.onDestroyView();
    contentView_ = null;
    recyclerView = null;
    viewDestroyed_ = true;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    dynamicManager = DynamicManager_.getInstance_(getActivity(), this);
    locationManager = LocationManager_.getInstance_(getActivity());
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  public void onViewChanged(HasViews hasViews) {
    // Goes through internalFindViewById and therefore contentView_; recyclerView is assigned
    // before afterViews runs, so afterViews can use it.
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
    afterViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The parent handles the item first; only unhandled items are matched against the four sort
    // ids, and any other id returns false.
    boolean handled = super.onOptionsItemSelected(item);
    if (handled) {
      return true;
    }
    int itemId_ = item.getItemId();
    if (itemId_ == R.id.sortByAlpha) {
      sortByAlpha();
      return true;
    }
    if (itemId_ == R.id.sortByDistance) {
      sortByDistance();
      return true;
    }
    if (itemId_ == R.id.sortByStartDate) {
      sortByStartDate();
      return true;
    }
    if (itemId_ == R.id.sortByEndDate) {
      sortByEndDate();
      return true;
    }
    return false;
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // Each key is read only when present, so a fragment built without, for example, themeId keeps
    // the field's existing value instead of getInt's 0.
    if (args_!= null) {
      if (args_.containsKey(SOURCE_ID_ARG)) {
        sourceId = args_.getLong(SOURCE_ID_ARG);
      }
      if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
        overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
      }
      if (args_.containsKey(TOP_IMAGE_ARG)) {
        topImage = args_.getString(TOP_IMAGE_ARG);
      }
      if (args_.containsKey(MODULE_MESSAGE_ARG)) {
        moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
      }
      if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
        isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
      }
      if (args_.containsKey(ANALYTICS_ARG)) {
        analytics = args_.getString(ANALYTICS_ARG);
      }
      if (args_.containsKey(THEME_ID_ARG)) {
        themeId = args_.getInt(THEME_ID_ARG);
      }
    }
  }

  @Override
  protected void setLoadingState(final boolean active) {
    // On the main thread the call runs at once unless the view is gone; on any other thread it is
    // posted with no delay, and the flag is checked when the task runs, because the view may be
    // destroyed in between.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.setLoadingState(active);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicListFragment_.super.setLoadingState(active);
          }
        }
      }, 0L);
    }
  }

  @Override
  protected void showToast(final String message, final int duration) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.showToast(message, duration);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicListFragment_.super.showToast(message, duration);
          }
        }
      }, 0L);
    }
  }

  @Override
  public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
    // The same rule as setLoadingState: a redirect asked for off the main thread is dropped if the
    // view is destroyed before the task runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.redirectDataModel(baseItem, removeFragmentCount, action);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicListFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
          }
        }
      }, 0L);
    }
  }

  /**
   * Each setter puts one value into the inherited args Bundle and returns the builder for
   * chaining; build() hands that Bundle to a new fragment.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DynamicListFragment> {


    @Override
    public DynamicListFragment build() {
      // Creates the subclass rather than DynamicListFragment, so the lifecycle overrides above
      // apply, and sets the arguments that injectFragmentArguments_ reads in onCreate.
      DynamicListFragment_ fragment_ = new DynamicListFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ sourceId(long sourceId) {
      args.putLong(SOURCE_ID_ARG, sourceId);
      return this;
    }

    public FragmentBuilder_ overrideTitle(String overrideTitle) {
      args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
      return this;
    }

    public FragmentBuilder_ topImage(String topImage) {
      args.putString(TOP_IMAGE_ARG, topImage);
      return this;
    }

    public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
      args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
      return this;
    }

    public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
      args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
      return this;
    }

    public FragmentBuilder_ analytics(String analytics) {
      args.putString(ANALYTICS_ARG, analytics);
      return this;
    }

    public FragmentBuilder_ themeId(int themeId) {
      args.putInt(THEME_ID_ARG, themeId);
      return this;
    }
  }
}
