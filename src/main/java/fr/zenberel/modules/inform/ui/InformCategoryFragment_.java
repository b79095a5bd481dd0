/*
 * Extends InformCategoryFragment with argument injection, view binding and main-thread dispatch,
 * using the AndroidAnnotations runtime. A caller fills a Bundle through FragmentBuilder_, and
 * onCreate copies each key that is present into the parent's fields. onCreateView supplies the
 * layout, and onViewCreated fires the notifier so that onViewChanged binds the child views and
 * runs afterViews. The viewDestroyed_ flag is cleared in onCreateView and set in onDestroyView,
 * and it gates every UI callback override. Calls from other threads are posted to the main thread
 * and checked again there.
 */
package fr.zenberel.modules.inform.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class InformCategoryFragment_
  extends InformCategoryFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Bundle keys read by injectFragmentArguments_. The builder writes the same strings as literals,
   * so renaming a key here means renaming it in its setter too.
   */
  public static final String ANALYTICS_ARG = "analytics";
  public static final String AUTHENTICATED_ARG = "authenticated";
  public static final String CATEGORY_ARG = "category";
  public static final String CONFIGURATION_ARG = "configuration";
  public static final String DEPTH_ARG = "depth";
  public static final String IS_CUSTOMIZABLE_ARG = "customizable";
  public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
  public static final String SOURCE_ID_ARG = "sourceIdArg";
  public static final String THEME_ID_ARG = "themeId";
  public static final String TITLE_BAR_ARG = "titleBar";
  public static final String TOP_IMAGE_ARG = "moduleTopImage";

  /**
   * Root view of the current view lifetime, null before onCreateView and after onDestroyView;
   * internalFindViewById searches only under it.
   */
  private View contentView_;

  /**
   * Notifier owned by this instance; it receives the listener registered in init_ and fires once
   * per onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing map for the BeanHolder contract, keyed by class, so a second putBean for the same
   * class replaces the first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
  /**
   * Starts true, so UI callbacks that arrive before the first onCreateView are dropped; it is
   * false only between onCreateView and onDestroyView.
   */
  private volatile boolean viewDestroyed_ = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier the current one so that the registration inside init_ lands
    // on it; the previous notifier is restored after super.onCreate so other objects keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Arguments are injected before super.onCreate, so the parent's onCreate already sees
    // sourceId, category and the other fields.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // Without a content view there is nothing to search, so lookups made outside the view lifetime
    // yield null.
    if (view == null) {
      return null;
    }
    return ((T) view .findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent may build its own view. Only when it returns null is the category layout
    // inflated, unattached, because the framework adds the returned view to container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.lp_inform_categories, container, false);
    }
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Child-view fields are still set while super.onDestroyView runs and are cleared only
    // afterwards, so none are kept once the view is gone.
    super.onDestroyView();
    contentView_ = null;
    this.container = null;
    this.consult = null;
    this.recyclerView = null;
    this.empty = null;
    this.error = null;
    this.loading = null;
    viewDestroyed_ = true;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged on the registered listeners, including this fragment, after the parent's
    // onViewCreated has finished.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Entry point for creating the fragment with arguments, for example
   * builder().category(c).depth(2).build().
   */
  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings({
   "unchecked",
   "TypeParameterUnusedInFormals"
  })
  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Unchecked cast; returns null for a class that was never stored.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id is looked up under contentView_, and an id missing from the layout leaves its field
    // null.
    container = hasViews.internalFindViewById(R.id.container);
    consult = ((TextView) hasViews.internalFindViewById(R.id.consult));
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
    empty = ((TextView) hasViews.internalFindViewById(R.id.empty));
    error = ((TextView) hasViews.internalFindViewById(R.id.error));
    loading = ((View) hasViews.internalFindViewById(R.id.loading));
    // afterViews runs last, so it sees every field bound above.
    afterViews();
  }

  private void injectFragmentArguments_() {
    // Null when the fragment was built without arguments, in which case every field keeps its
    // default.
    Bundle args = getArguments();
    if (args!= null) {
      // Each field is set only when its key is present, so a missing key leaves the parent's
      // default. For example, a builder that never called depth leaves depth untouched, while
      // depth(2) sets it to 2.
      if (args.containsKey(SOURCE_ID_ARG)) {
        sourceId = args.getLong(SOURCE_ID_ARG);
      }
      if (args.containsKey(OVERRIDE_TITLE_ARG)) {
        overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
      }
      if (args.containsKey(TOP_IMAGE_ARG)) {
        topImage = args.getString(TOP_IMAGE_ARG);
      }
      if (args.containsKey(MODULE_MESSAGE_ARG)) {
        moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
      }
      if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
        isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
      }
      if (args.containsKey(ANALYTICS_ARG)) {
        analytics = args.getString(ANALYTICS_ARG);
      }
      if (args.containsKey(THEME_ID_ARG)) {
        themeId = args.getInt(THEME_ID_ARG);
      }
      if (args.containsKey(CATEGORY_ARG)) {
        // The cast relies on the builder having stored an InformCategory; any other Serializable
        // under this key throws ClassCastException.
        category = ((InformCategory) args.getSerializable(CATEGORY_ARG));
      }
      if (args.containsKey(CONFIGURATION_ARG)) {
        configuration = ((InformConfiguration) args.getSerializable(CONFIGURATION_ARG));
      }
      if (args.containsKey(TITLE_BAR_ARG)) {
        titleBar = args.getString(TITLE_BAR_ARG);
      }
      if (args.containsKey(DEPTH_ARG)) {
        depth = args.getInt(DEPTH_ARG);
      }
      if (args.containsKey(AUTHENTICATED_ARG)) {
        authenticated = args.getBoolean(AUTHENTICATED_ARG);
      }
    }
  }

  @Override
  protected void setLoadingState(final boolean active) {
    // On the main thread the parent runs at once if the view is alive; otherwise the call is
    // skipped and nothing is queued.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.setLoadingState(active);
      }
    } else {
      // From another thread the call is posted to the main thread with no delay. The view check
      // runs when the task runs, so a view destroyed in between still drops the call.
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformCategoryFragment_.super.setLoadingState(active);
          }
        }
      }, 0);
    }
  }

  @Override
  protected void showToast(final String message, final int duration) {
    // Same dispatch as setLoadingState: the toast runs now on the main thread or is posted
    // otherwise, and both paths drop it once the view is destroyed.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.showToast(message, duration);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformCategoryFragment_.super.showToast(message, duration);
          }
        }
      }, 0);
    }
  }

  @Override
  public void redirectDataModel(final BaseItem baseItem, final int backCount, final Action action) {
    // Navigation requests follow the same rule, so a redirect issued after onDestroyView has no
    // effect.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.redirectDataModel(baseItem, backCount, action);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformCategoryFragment_.super.redirectDataModel(baseItem, backCount, action);
          }
        }
      }, 0);
    }
  }

  @Override
  public void onDataRetrieved(final InformConfiguration data, final DateTime expirationDate, final boolean wasInCache, final Exception exception) {
    // Results from a background load are moved to the main thread. If the view died before the
    // task runs, the data, expiration date and cache flag are discarded.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.onDataRetrieved(data, expirationDate, wasInCache, exception);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformCategoryFragment_.super.onDataRetrieved(data, expirationDate, wasInCache, exception);
          }
        }
      }, 0);
    }
  }

  @Override
  public void onDataNotRetrieved(final Exception exception) {
    // Failure reports take the same path, so the exception is ignored when the view no longer
    // exists.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.onDataNotRetrieved(exception);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformCategoryFragment_.super.onDataNotRetrieved(exception);
          }
        }
      }, 0);
    }
  }

  /**
   * Collects arguments in the inherited args Bundle. Each setter returns this for chaining, and
   * calling a setter twice keeps the last value.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder< FragmentBuilder_, InformCategoryFragment> {


    @Override
    public InformCategoryFragment build() {
      // The subclass is instantiated so that injection, binding and thread dispatch apply, while
      // callers see only an InformCategoryFragment.
      InformCategoryFragment_ fragment_ = new InformCategoryFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ sourceId(long sourceId) {
      // The literal keys match the _ARG constants above; this one is SOURCE_ID_ARG.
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

    public FragmentBuilder_ category(InformCategory category) {
      // Category and configuration are stored as Serializable and cast back in
      // injectFragmentArguments_.
      args.putSerializable("category", category);
      return this;
    }

    public FragmentBuilder_ configuration(InformConfiguration configuration) {
      args.putSerializable("configuration", configuration);
      return this;
    }

    public FragmentBuilder_ titleBar(String titleBar) {
      args.putString("titleBar", titleBar);
      return this;
    }

    public FragmentBuilder_ depth(int depth) {
      args.putInt("depth", depth);
      return this;
    }

    public FragmentBuilder_ authenticated(boolean authenticated) {
      args.putBoolean("authenticated", authenticated);
      return this;
    }

  }

}
