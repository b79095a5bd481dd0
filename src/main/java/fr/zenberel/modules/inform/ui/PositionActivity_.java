/*
 * Subclass that wires PositionActivity into the AndroidAnnotations runtime. It copies intent
 * extras into the inherited fields, binds the progress bar, address label and list once the layout
 * is set, and then calls afterViews. In onCreate the extras are injected and this instance is
 * registered as the view listener before the parent's onCreate runs; setContentView afterwards
 * triggers onViewChanged. Methods that touch the UI are moved to the main thread when called from
 * another thread, while getAddressFromLocation is always moved to a background executor. The
 * nested IntentBuilder_ fills the same extra keys that injectExtras_ reads.
 */
package fr.zenberel.modules.inform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.inform.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PositionActivity_
  extends PositionActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Extra keys shared by IntentBuilder_ when writing and by injectExtras_ when reading, so both
   * sides must change together.
   */
  public final static String SOURCE_ID_EXTRA = "sourceIdArg";
  public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
  public final static String LOCATION_EXTRA = "location";
  public final static String ADDRESS_EXTRA = "address";
  /**
   * Notifier owned by this activity; onCreate makes it the current one, so the listener
   * registration in init_ lands on it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bean store behind getBean and putBean; a class that was never put yields null.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registrations made between the two replaceNotifier calls go to this activity's notifier; the
    // earlier notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    // Setting the layout last fires notifyViewChanged, so onViewChanged and afterViews run only
    // after init_ has injected the extras.
    setContentView(fr.zenberel.modules.inform.R.layout.lp_inform_position_activity);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return ((T)(findViewById(id)));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Each setContentView variant notifies listeners after the layout is in place, so lookups in
   * onViewChanged find the new views.
   */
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

  public static PositionActivity_.IntentBuilder_ intent(Context context) {
    return new PositionActivity_.IntentBuilder_(context);
  }

  public static PositionActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new PositionActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Unchecked cast; the stored bean is assumed to match its class key.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Views are looked up before afterViews runs, which relies on rvAddress being set.
    progressBar = ((ProgressBar) hasViews.internalFindViewById(fr.zenberel.modules.inform.R.id.progressBar));
    tvInfoAddress = ((TextView) hasViews.internalFindViewById(fr.zenberel.modules.inform.R.id.tvInfoAddress));
    rvAddress = ((RecyclerView) hasViews.internalFindViewById(fr.zenberel.modules.inform.R.id.rvAddress));
    afterViews();
  }

  private void injectExtras_() {
    // Only keys present in the extras overwrite a field; missing keys leave the current value, so
    // location may stay null.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SOURCE_ID_EXTRA)) {
        sourceId = extras_.getLong(SOURCE_ID_EXTRA);
      }
      if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
        overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
      }
      if (extras_.containsKey(LOCATION_EXTRA)) {
        location = ((LatLng) extras_.getParcelable(LOCATION_EXTRA));
      }
      if (extras_.containsKey(ADDRESS_EXTRA)) {
        address = extras_.getString(ADDRESS_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reading extras after a new intent replaces only the fields whose keys the new intent
    // carries.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void setLoadingState(final boolean active) {
    // Runs directly on the main thread; from any other thread the call is posted there with no
    // delay, and the caller returns before it runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(active);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          PositionActivity_.super.setLoadingState(active);
        }
      }
      , 0);
    }
  }

  @Override
  protected void startFragmentWithTag(final String tag, final Fragment fragment, final boolean withFade, final boolean resetBackStack) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startFragmentWithTag(tag, fragment, withFade, resetBackStack);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          PositionActivity_.super.startFragmentWithTag(tag, fragment, withFade, resetBackStack);
        }
      }
      , 0);
    }
  }

  @Override
  public void refreshLocation() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.refreshLocation();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          PositionActivity_.super.refreshLocation();
        }
      }
      , 0);
    }
  }

  @Override
  public void refreshAddress() {
    // The base reverse lookup calls refreshAddress on a background thread; dispatch reaches this
    // override, which posts the label update to the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.refreshAddress();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          PositionActivity_.super.refreshAddress();
        }
      }
      , 0);
    }
  }

  /**
   * The search thread in the base class calls this, and the redirect lets the list be filled on
   * the main thread.
   */
  @Override
  public void updateAddresses(final List<Address> addresses) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateAddresses(addresses);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          PositionActivity_.super.updateAddresses(addresses);
        }
      }
      , 0);
    }
  }

  /**
   * The toast is shown on the main thread even when the IOException came from a background lookup.
   */
  @Override
  public void showErrorMessage() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showErrorMessage();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          PositionActivity_.super.showErrorMessage();
        }
      }
      , 0);
    }
  }

  /**
   * Called from the search thread and from the background lookup; both reach the progress bar
   * through this redirect.
   */
  @Override
  protected void setProgressBarVisible(final boolean active) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setProgressBarVisible(active);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          PositionActivity_.super.setProgressBarVisible(active);
        }
      }
      , 0);
    }
  }

  @Override
  public void getAddressFromLocation(final LatLng l) {
    // Every call, even one made on the main thread, is queued on the background executor, so the
    // blocking geocoder call in the base method stays off the UI thread and the caller returns at
    // once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          PositionActivity_.super.getAddressFromLocation(l);
        } catch (Throwable  e) {
          // Errors thrown by the lookup are handed to the default uncaught-exception handler and
          // do not stay inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<PositionActivity_.IntentBuilder_>
  {

    /**
     * Set only by the fragment constructor; when present, the result is delivered to that
     * fragment.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PositionActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity serves as context, so the fragment must be attached when the
      // builder is created.
      super(fragment.getActivity(), PositionActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        // A context that is not an activity cannot receive a result, so the request code is
        // dropped and the activity is simply started.
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public PositionActivity_.IntentBuilder_ sourceId(long sourceId) {
      return ((PositionActivity_.IntentBuilder_) super.extra(SOURCE_ID_EXTRA, sourceId));
    }

    public PositionActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
      return ((PositionActivity_.IntentBuilder_) super.extra(OVERIDED_TITLE_EXTRA, overidedTitle));
    }

    /**
     * injectExtras_ reads this back as a Parcelable LatLng.
     */
    public PositionActivity_.IntentBuilder_ location(LatLng location) {
      return ((PositionActivity_.IntentBuilder_) super.extra(LOCATION_EXTRA, location));
    }

    public PositionActivity_.IntentBuilder_ address(String address) {
      return ((PositionActivity_.IntentBuilder_) super.extra(ADDRESS_EXTRA, address));
    }

  }

}
