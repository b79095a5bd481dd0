/*
 * Extends InformDetailFragment with argument injection, lifecycle hooks and main-thread dispatch
 * for its UI callbacks, using the AndroidAnnotations runtime. FragmentBuilder_ stores the
 * category, configuration, sheet and other values in a Bundle, and onCreate copies each key that
 * is present into the parent's fields. onViewCreated fires the notifier so that onViewChanged runs
 * afterViews. No child views are bound here and no layout is inflated, so the view comes from the
 * parent's onCreateView. Each UI callback runs only while viewDestroyed_ is false, and calls from
 * other threads are first posted to the main thread.
 */
package fr.zenberel.modules.inform.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformDetailFragment_
  extends InformDetailFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Keys read in injectFragmentArguments_; the literals in the builder must stay identical to
   * these.
   */
  public static final String ANALYTICS_ARG = "analytics";
  public static final String AUTHENTICATED_ARG = "authenticated";
  public static final String CATEGORY_ARG = "category";
  public static final String CONFIGURATION_ARG = "configuration";
  public static final String IS_CUSTOMIZABLE_ARG = "customizable";
  public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
  public static final String SHEET_ARG = "sheet";
  public static final String SOURCE_ID_ARG = "sourceIdArg";
  public static final String THEME_ID_ARG = "themeId";
  public static final String TOP_IMAGE_ARG = "moduleTopImage";

  /**
   * View returned by the parent, kept for internalFindViewById; null outside the view lifetime or
   * when the parent returns none.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
  /**
   * True until the first onCreateView and again after onDestroyView; every guarded callback checks
   * it.
   */
  private volatile boolean viewDestroyed_ = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier current so that the registration in init_ targets it, then
    // restores the previous notifier after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Injection happens before super.onCreate, so sheet, category and the other fields are already
    // set when the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // Returns null when there is no view, for example before onCreateView.
    if (view == null) {
      return null;
    }
    return ((T) view .findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // No layout is inflated here; the view is whatever the parent returns, possibly null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Only the root reference and the flag are cleared; any child-view fields the parent holds are
    // left to the parent.
    super.onDestroyView();
    contentView_ = null;
    viewDestroyed_ = true;
  }

  private void init_(Bundle savedInstanceState) {
    // Both argument injection and listener registration finish before super.onCreate runs.
    injectFragmentArguments_();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged after the parent's onViewCreated, which in turn calls afterViews.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Start of the builder chain, for example builder().sheet(s).authenticated(true).build().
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
    // Unchecked cast; returns null when nothing was stored for the class.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // No views are looked up here, so the only step after view creation is afterViews.
    afterViews();
  }

  private void injectFragmentArguments_() {
    // Without arguments every field keeps its default.
    Bundle args = getArguments();
    if (args!= null) {
      // Each key is applied only when present. For example, an unset authenticated key leaves the
      // parent's default rather than forcing false.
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
        category = ((InformCategory) args.getSerializable(CATEGORY_ARG));
      }
      if (args.containsKey(CONFIGURATION_ARG)) {
        configuration = ((InformConfiguration) args.getSerializable(CONFIGURATION_ARG));
      }
      if (args.containsKey(SHEET_ARG)) {
        // The cast requires an InformSheet under this key; any other Serializable type throws
        // ClassCastException.
        sheet = ((InformSheet) args.getSerializable(SHEET_ARG));
      }
      if (args.containsKey(AUTHENTICATED_ARG)) {
        authenticated = args.getBoolean(AUTHENTICATED_ARG);
      }
    }
  }

  @Override
  protected void setLoadingState(final boolean active) {
    // On the main thread the parent runs directly if the view is alive, and the call is dropped
    // otherwise.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.setLoadingState(active);
      }
    } else {
      // Other threads post the call to the main thread with no delay. The view check is repeated
      // when the task runs, so a view destroyed in the meantime drops the call.
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformDetailFragment_.super.setLoadingState(active);
          }
        }
      }, 0);
    }
  }

  @Override
  protected void showToast(final String message, final int duration) {
    // Toasts follow the same rule and are dropped after onDestroyView.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.showToast(message, duration);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformDetailFragment_.super.showToast(message, duration);
          }
        }
      }, 0);
    }
  }

  @Override
  public void redirectDataModel(final BaseItem baseItem, final int backCount, final Action action) {
    // Redirects use the same dispatch, so one that arrives after the view is gone has no effect.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.redirectDataModel(baseItem, backCount, action);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformDetailFragment_.super.redirectDataModel(baseItem, backCount, action);
          }
        }
      }, 0);
    }
  }

  @Override
  public void showAddressConfirmationAlert() {
    // The address confirmation alert is shown only on the main thread and only while the view
    // exists.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.showAddressConfirmationAlert();
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformDetailFragment_.super.showAddressConfirmationAlert();
          }
        }
      }, 0);
    }
  }

  @Override
  public void refreshPosition() {
    // Position refreshes from other threads are moved to the main thread and skipped if the view
    // is already destroyed.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.refreshPosition();
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (!viewDestroyed_) {
            InformDetailFragment_.super.refreshPosition();
          }
        }
      }, 0);
    }
  }

  /**
   * Collects values in the inherited args Bundle. Setters chain, and a repeated setter overwrites
   * the earlier value.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder< FragmentBuilder_, InformDetailFragment> {


    @Override
    public InformDetailFragment build() {
      // Instantiates the subclass so that injection and dispatch apply; callers receive it typed
      // as InformDetailFragment.
      InformDetailFragment_ fragment_ = new InformDetailFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ sourceId(long sourceId) {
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
      args.putSerializable("category", category);
      return this;
    }

    public FragmentBuilder_ configuration(InformConfiguration configuration) {
      args.putSerializable("configuration", configuration);
      return this;
    }

    public FragmentBuilder_ sheet(InformSheet sheet) {
      // The sheet is stored as Serializable and cast back to InformSheet during injection.
      args.putSerializable("sheet", sheet);
      return this;
    }

    public FragmentBuilder_ authenticated(boolean authenticated) {
      args.putBoolean("authenticated", authenticated);
      return this;
    }

  }

}
