/*
 * Subclass that copies the source id, title and statuses extras into inherited fields before the
 * parent's onCreate runs, so load can read statuses. It binds no views of its own, though each
 * setContentView still fires its notifier. setLoadingState and startFragmentWithTag are moved to
 * the main thread when called from elsewhere. IntentBuilder_ writes the extras under the keys that
 * injectExtras_ reads.
 */
package fr.zenberel.modules.inform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.inform.core.model.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatusChooserActivity_
  extends StatusChooserActivity
  implements BeanHolder, HasViews
{

  public final static String SOURCE_ID_EXTRA = "sourceIdArg";
  public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
  /**
   * Key for the status list, carried as a Serializable ArrayList.
   */
  public final static String STATUSES_EXTRA = "statuses";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this activity's notifier the current one around super.onCreate sends any
    // registrations made there to it; the earlier notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return ((T)(findViewById(id)));
  }

  private void init_(Bundle savedInstanceState) {
    // Extras are read before super.onCreate, so inherited setup code already sees sourceId, title
    // and statuses.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies any listeners registered on this activity's notifier once the layout is in place.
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

  public static StatusChooserActivity_.IntentBuilder_ intent(Context context) {
    return new StatusChooserActivity_.IntentBuilder_(context);
  }

  public static StatusChooserActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new StatusChooserActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for a class that was never put; the cast is unchecked.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  private void injectExtras_() {
    // Fields change only for keys that are present, so an intent without statuses leaves the list
    // null and load publishes nothing.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SOURCE_ID_EXTRA)) {
        sourceId = extras_.getLong(SOURCE_ID_EXTRA);
      }
      if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
        overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
      }
      if (extras_.containsKey(STATUSES_EXTRA)) {
        // The cast assumes the sender stored an ArrayList of Status, as IntentBuilder_.statuses
        // does.
        statuses = ((ArrayList<Status> ) extras_.getSerializable(STATUSES_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // A new intent overwrites only the fields whose keys it carries.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void setLoadingState(final boolean active) {
    // Called directly on the main thread; from other threads it is posted there with no delay, and
    // the caller returns before it runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(active);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          StatusChooserActivity_.super.setLoadingState(active);
        }
      }
      , 0);
    }
  }

  @Override
  protected void startFragmentWithTag(final String tag, final Fragment fragment, final boolean withFade, final boolean resetBackStack) {
    // Fragment transactions are likewise kept on the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startFragmentWithTag(tag, fragment, withFade, resetBackStack);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          StatusChooserActivity_.super.startFragmentWithTag(tag, fragment, withFade, resetBackStack);
        }
      }
      , 0);
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<StatusChooserActivity_.IntentBuilder_>
  {

    /**
     * Set only when built from a fragment, so the result goes to that fragment's onActivityResult.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, StatusChooserActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), StatusChooserActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        // The fragment path ignores lastOptions; only the activity path passes them on.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          // Without an activity there is nowhere to return a result, so the activity is started
          // plainly and the request code is lost.
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public StatusChooserActivity_.IntentBuilder_ sourceId(long sourceId) {
      return ((StatusChooserActivity_.IntentBuilder_) super.extra(SOURCE_ID_EXTRA, sourceId));
    }

    public StatusChooserActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
      return ((StatusChooserActivity_.IntentBuilder_) super.extra(OVERIDED_TITLE_EXTRA, overidedTitle));
    }

    /**
     * Stored under STATUSES_EXTRA, which injectExtras_ reads back with getSerializable.
     */
    public StatusChooserActivity_.IntentBuilder_ statuses(ArrayList<Status> statuses) {
      return ((StatusChooserActivity_.IntentBuilder_) super.extra(STATUSES_EXTRA, statuses));
    }

  }

}
