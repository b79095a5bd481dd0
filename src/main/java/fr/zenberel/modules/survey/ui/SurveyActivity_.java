/*
 * Subclass of SurveyActivity that fills in dependencies, intent extras and views before the
 * superclass logic uses them, and sends selected callbacks to the main thread. onCreate makes its
 * own notifier current, then runs init_, which registers this activity for view changes, fetches
 * the survey and notification managers and copies extras into fields. It then calls super.onCreate
 * and restores the previous notifier. The setContentView call that follows triggers onViewChanged,
 * which binds the toolbar and progress bar and then calls afterViews. IntentBuilder_ writes the
 * extra keys that injectExtras_ reads, so the two must stay in step.
 */
package fr.zenberel.modules.survey.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager_;
import fr.zenberel.modules.survey.core.model.Survey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyActivity_
  extends SurveyActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Keys shared by IntentBuilder_ (writer) and injectExtras_ (reader); injectExtras_ reads
   * sourceIdArg and moduleTitleArg by literal string, so changing SOURCE_ID_EXTRA or
   * OVERIDED_TITLE_EXTRA alone breaks reading them.
   */
  public final static String IDS_EXTRA = "ids";
  public final static String TYPES_EXTRA = "types";
  public final static String NO_IGNORE_EXTRA = "noIgnore";
  public final static String SOURCE_ID_EXTRA = "sourceIdArg";
  public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
  /**
   * Holds only the listeners registered while it is the current notifier, that is, during
   * onCreate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Keyed by class, so a second putBean for the same class replaces the first bean.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle bundle) {
    // Making this notifier current lets init_'s registerOnViewChangedListener attach to it;
    // restoring the previous one afterwards keeps other objects' notifiers untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so the managers and extra fields are already set when the
    // superclass's onCreate runs.
    init_(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView, so onViewChanged binds views and calls
    // afterViews only after super.onCreate has returned.
    setContentView(R.layout.survey_activity_survey);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a wrong view type only fails, with ClassCastException, where the caller
    // assigns the result.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    surveyManager = SurveyManager_.getInstance_(this, null);
    notificationManager = NotificationManager_.getInstance_(this, null);
    // A key absent from the intent leaves its field at the value it already held.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after the view is set, so onViewChanged and afterViews run again
    // whenever the content view is replaced.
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  /**
   * Keeps the fragment so startForResult returns the result to that fragment instead of its
   * activity.
   */
  public static IntentBuilder_ intent(Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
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
    // If the layout lacks these ids the lookups return null and afterViews sees null fields.
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    topProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.top_progress_bar));
    afterViews();
  }

  private void injectExtras_() {
    // getExtras returns null for an intent without extras; every field then keeps its current
    // value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("sourceIdArg")) {
        sourceId = (extras_.getLong("sourceIdArg"));
      }
      if (extras_.containsKey("moduleTitleArg")) {
        overidedTitle = (extras_.getString("moduleTitleArg"));
      }
      if (extras_.containsKey(IDS_EXTRA)) {
          ids = (extras_.getIntegerArrayList(IDS_EXTRA));
      }
      if (extras_.containsKey(TYPES_EXTRA)) {
          types = (extras_.getStringArrayList(TYPES_EXTRA));
      }
      if (extras_.containsKey(NO_IGNORE_EXTRA)) {
          noIgnore = (extras_.getBoolean(NO_IGNORE_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reading extras keeps the fields in line with the new intent; keys missing from it leave
    // the earlier values in place.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void setLoadingState(final boolean active) {
    // On the main thread the superclass runs inline; from any other thread it is posted with zero
    // delay, so super.setLoadingState always runs on the main thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.setLoadingState(active);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SurveyActivity_.super.setLoadingState(active);
        }

      }
      , 0);
    }
  }

  @Override
  protected void startFragmentWithTag(final String tag, final Fragment fragment, final boolean justReplace, final boolean isNavigationFragment) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.startFragmentWithTag(tag, fragment, justReplace, isNavigationFragment);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SurveyActivity_.super.startFragmentWithTag(tag, fragment, justReplace, isNavigationFragment);
        }

      }
      , 0);
    }
  }

  @Override
  void load() {
    // Always posted, even from the main thread, so super.load runs after the current main-thread
    // task finishes rather than inline.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SurveyActivity_.super.load();
      }

    }
    , 0);
  }

  @Override
  protected void onDataError() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onDataError();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SurveyActivity_.super.onDataError();
        }

      }
      , 0);
    }
  }

  @Override
  protected void onDataLoaded(final Survey survey) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.onDataLoaded(survey);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SurveyActivity_.super.onDataLoaded(survey);
        }

      }
      , 0);
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_ >
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SurveyActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SurveyActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
        // The fragment path wins. Otherwise an Activity context starts for a result with
        // lastOptions, and any other context falls back to startActivity, which drops requestCode.
        if (fragmentSupport_!= null) {
          fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent);
          }
        }
        return new PostActivityStarter(context);
    }

    /**
     * sourceId(42) stores 42 under sourceIdArg, which injectExtras_ reads back into sourceId with
     * getLong.
     */
    public IntentBuilder_ sourceId(long sourceId) {
      return super.extra(SurveyActivity_.SOURCE_ID_EXTRA, sourceId);
    }

    public IntentBuilder_ overidedTitle(String overidedTitle) {
      return super.extra(SurveyActivity_.OVERIDED_TITLE_EXTRA, overidedTitle);
    }

    public IntentBuilder_ ids(ArrayList<Integer> ids) {
      return super.extra(SurveyActivity_.IDS_EXTRA, ids);
    }

    public IntentBuilder_ types(ArrayList<String> types) {
      return super.extra(SurveyActivity_.TYPES_EXTRA, types);
    }

    public IntentBuilder_ noIgnore(boolean noIgnore) {
      return super.extra(SurveyActivity_.NO_IGNORE_EXTRA, noIgnore);
    }
  }

}
