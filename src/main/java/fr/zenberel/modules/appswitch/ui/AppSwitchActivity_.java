/*
 * Extends AppSwitchActivity with extra injection, view-change callbacks, a bean map, main-thread
 * dispatch and an intent builder. onCreate injects intent extras into the inherited fields before
 * super.onCreate runs. Setting the content view then notifies listeners, which calls afterViews
 * once the layout exists. The nested IntentBuilder_ writes the same extra keys that injectExtras_
 * reads, so callers start the screen through intent(...) and its setters.
 */
package fr.zenberel.modules.appswitch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.appswitch.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSwitchActivity_ extends AppSwitchActivity implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Same string as EXTRA_APP_TO_OPEN, so intents built with either constant are read by
   * injectExtras_.
   */
  public static final String APP_ID_TO_OPEN_EXTRA = "EXTRA_APP_TO_OPEN";
  public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
  public static final String SOURCE_ID_EXTRA = "sourceIdArg";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This activity's notifier is installed as the current one while init_ runs, so
    // registerOnViewChangedListener attaches this activity to it; the previous notifier is put
    // back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected first, so sourceId, overidedTitle and appIdToOpen are already set when
    // super.onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Triggers notifyViewChanged, which reaches onViewChanged and so afterViews; every later
    // setContentView call reruns afterViews and replaces the fragment again.
    setContentView(R.layout.lp_appswitch_container);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    injectExtras_();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static AppSwitchActivity_.IntentBuilder_ intent(Context context) {
    return new AppSwitchActivity_.IntentBuilder_(context);
  }

  public static AppSwitchActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new AppSwitchActivity_.IntentBuilder_(fragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for a class never stored with putBean; one bean is kept per class, and a later
    // put replaces the earlier one.
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // Each key is read only if present, so a missing extra leaves the field's current value;
      // appIdToOpen, for example, stays 0.
      if (extras_.containsKey(SOURCE_ID_EXTRA)) {
        sourceId = extras_.getLong(SOURCE_ID_EXTRA);
      }
      if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
        overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
      }
      if (extras_.containsKey(APP_ID_TO_OPEN_EXTRA)) {
        appIdToOpen = extras_.getInt(APP_ID_TO_OPEN_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading extras keeps the fields in step with the new intent; afterViews is not rerun
    // here, so the fragment already shown keeps the old values.
    injectExtras_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    afterViews();
  }

  @Override
  public void setLoadingState(boolean show) {
    // Calls made off the main thread are posted to it with no delay; calls on the main thread run
    // at once.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(show);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          AppSwitchActivity_.super.setLoadingState(show);
        }
      }, 0L);
    }
  }

  @Override
  protected void startFragmentWithTag(final String tag, final Fragment fragment, final boolean addInRootStack, final boolean fromNavigationDrawer) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startFragmentWithTag(tag, fragment, addInRootStack, fromNavigationDrawer);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          AppSwitchActivity_.super.startFragmentWithTag(tag, fragment, addInRootStack, fromNavigationDrawer);
        }
      }, 0L);
    }
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<AppSwitchActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, AppSwitchActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), AppSwitchActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A builder made from a fragment routes the result to that fragment, and an Activity context
      // gets it through ActivityCompat with lastOptions. Any other context cannot receive a
      // result, so it just starts the activity and requestCode is dropped.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public AppSwitchActivity_.IntentBuilder_ sourceId(long sourceId) {
      return super.extra(SOURCE_ID_EXTRA, sourceId);
    }

    public AppSwitchActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
      return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
    }

    public AppSwitchActivity_.IntentBuilder_ appIdToOpen(int appIdToOpen) {
      return super.extra(APP_ID_TO_OPEN_EXTRA, appIdToOpen);
    }

  }
}
