/*
 * Subclass of SurveyListFragment that fills in arguments and the manager, binds views once the
 * fragment view exists, and drops UI callbacks while there is no view. onCreate makes its own
 * notifier current while init_ registers the listener, reads arguments and fetches the manager.
 * onViewCreated then notifies, so onViewChanged binds recyclerView and swipe and configures swipe
 * refresh. viewDestroyed_ is false only between onCreateView and onDestroyView; the wrapped
 * callbacks run on the main thread and are skipped outside that span. FragmentBuilder_ writes the
 * argument keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.survey.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager_;
import fr.zenberel.modules.survey.core.model.SurveyList;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class SurveyListFragment_
  extends SurveyListFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Both FragmentBuilder_ and injectFragmentArguments_ use literal strings, so these constants
   * only document the keys and must be kept equal to them by hand.
   */
  public final static String THEME_ID_ARG = "themeId";
  public final static String SOURCE_ID_ARG = "sourceIdArg";
  public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
  public final static String ANALYTICS_ARG = "analytics";
  public final static String TOP_IMAGE_ARG = "moduleTopImage";
  public final static String IS_CUSTOMIZABLE_ARG = "customizable";
  public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
  /**
   * Set from the superclass's onCreateView and cleared in onDestroyView; internalFindViewById
   * searches only inside it.
   */
  private View contentView_;
  /**
   * Starts true, so wrapped callbacks that arrive before onCreateView are dropped.
   */
  private volatile boolean viewDestroyed_ = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Cleared only after the superclass has produced the view, so no callback runs against a view
    // that is still being built.
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Clearing the bound views releases the old hierarchy; the next onViewCreated binds the new
    // one.
    recyclerView = null;
    swipe = null;
    // Set last; posted callbacks that run after this point see it and are skipped.
    viewDestroyed_ = true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so arguments and manager are already set when the superclass's
    // onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView or after onDestroyView every lookup gives null.
    if (contentView_ == null) {
      return null;
    }
    return ((T)(contentView_.findViewById(id)));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Fetched after the arguments are read; getActivity is the context, which exists only while
    // the fragment is attached.
    manager = SurveyManager_.getInstance_(getActivity(), this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires once per created view, so a recreated view gets its fields rebound.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public<T >T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
    // Needs swipe bound by the line above.
    configureSwipeRefreshLayout();
  }

  private void injectFragmentArguments_() {
    // A missing bundle or key leaves the matching field unchanged.
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey("sourceIdArg")) {
        sourceId = (args_.getLong("sourceIdArg"));
      }
      if (args_.containsKey("moduleTitleArg")) {
        overrideTitle = (args_.getString("moduleTitleArg"));
      }
      if (args_.containsKey("moduleTopImage")) {
        topImage = (args_.getString("moduleTopImage"));
      }
      if (args_.containsKey("moduleFragmentArg")) {
        moduleMessage = (args_.getParcelable("moduleFragmentArg"));
      }
      if (args_.containsKey("customizable")) {
        isCustomizable = (args_.getBoolean("customizable"));
      }
      if (args_.containsKey("analytics")) {
        analytics = (args_.getString("analytics"));
      }
      if (args_.containsKey("themeId")) {
        themeId = (args_.getInt("themeId"));
      }
    }
  }

  @Override
  protected void setLoadingState(final boolean active) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      // On the main thread the call runs only if the view exists. From another thread it is posted
      // and the flag is checked again when it runs, because the view may be destroyed in between.
      if (viewDestroyed_) {
        return ;
      }
      super.setLoadingState(active);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            SurveyListFragment_.super.setLoadingState(active);
          }
        }

      }
      , 0);
    }
  }

  @Override
  protected void showToast(final String message, final int duration) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      if (viewDestroyed_) {
        return ;
      }
      super.showToast(message, duration);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            SurveyListFragment_.super.showToast(message, duration);
          }
        }

      }
      , 0);
    }
  }

  @Override
  public void redirectDataModel(final BaseItem data, final int moduleFragment, final Action action) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      if (viewDestroyed_) {
        return ;
      }
      super.redirectDataModel(data, moduleFragment, action);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            SurveyListFragment_.super.redirectDataModel(data, moduleFragment, action);
          }
        }

      }
      , 0);
    }
  }

  @Override
  public void onDataRetrieved(final SurveyList data, final DateTime expirationDate, final boolean wasInCache, final Exception error) {
    // A survey list arriving after the user has left the screen is dropped, so neither the adapter
    // nor the state delegate is touched.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      if (viewDestroyed_) {
        return ;
      }
      super.onDataRetrieved(data, expirationDate, wasInCache, error);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            SurveyListFragment_.super.onDataRetrieved(data, expirationDate, wasInCache, error);
          }
        }

      }
      , 0);
    }
  }

  @Override
  public void onDataNotRetrieved(final Exception error) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      if (viewDestroyed_) {
        return ;
      }
      super.onDataNotRetrieved(error);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            SurveyListFragment_.super.onDataNotRetrieved(error);
          }
        }

      }
      , 0);
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, SurveyListFragment>
  {


    @Override
    public SurveyListFragment build() {
      // Arguments are set before returning so injectFragmentArguments_ finds them in onCreate; the
      // instance is the subclass even though the declared type is the base class.
      SurveyListFragment_ fragment_ = new SurveyListFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ sourceId(long sourceId) {
      // sourceId(7) stores 7 under sourceIdArg, which injectFragmentArguments_ reads into sourceId
      // and afterViews passes to manager.setSourceId.
      args.putLong("sourceIdArg", sourceId);
      return this;
    }

    public FragmentBuilder_ overrideTitle(String overrideTitle) {
      args.putString("moduleTitleArg", overrideTitle);
      return this;
    }

    public FragmentBuilder_ topImage(String topImage) {
      args.putString("moduleTopImage", topImage);
      return this;
    }

    public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
      args.putParcelable("moduleFragmentArg", moduleMessage);
      return this;
    }

    public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
      args.putBoolean("customizable", isCustomizable);
      return this;
    }

    public FragmentBuilder_ analytics(String analytics) {
      args.putString("analytics", analytics);
      return this;
    }

    public FragmentBuilder_ themeId(int themeId) {
      args.putInt("themeId", themeId);
      return this;
    }
  }

}
