/*
 * Builds the splash screen activity on top of SplashscreenActivity. It injects its managers,
 * copies intent extras into fields, binds the progress bar once content is set, and controls which
 * thread some inherited methods run on. In onCreate, dependency setup and extras run before the
 * parent's onCreate, so those fields are already filled when it runs. Setting the layout then
 * fires onViewChanged, which looks up the view and calls afterViews. The nested IntentBuilder_
 * creates launch intents that carry the three extras this class reads back.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.push.GeofenceManager_;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashscreenActivity_
    extends SplashscreenActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Per-instance notifier; each setContentView variant fires it so view lookup and afterViews
     * happen only once a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class, filled only through putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library keeps a static current notifier, so installing this activity's own one here
        // makes the registration in init_ attach to this instance; the previous one is restored
        // right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the managers, extras and window feature are in place when
        // the parent's creation logic runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which finds progressBar and then calls
        // afterViews.
        setContentView(R.layout.lp_app_splashscreen_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails with ClassCastException at the
        // caller's assignment.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pushManager = PushManager_.getInstance_(this, null);
        geofenceManager = GeofenceManager_.getInstance_(this, null);
        settingsManager = SettingsManager_.getInstance_(this);
        locationManager = LocationManager_.getInstance_(this);
        // AdManager_.getInstance_ builds a new AdManager_ on every call, so this activity gets its
        // own ad manager.
        adManager = AdManager_.getInstance_(this, null);
        injectExtras_();
        // A window feature must be requested before any content view is set, which is why this
        // runs inside init_ and not after setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the parent has installed the view, so that findViewById can resolve
        // ids from the new layout.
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

    /**
     * Entry points for building a launch intent from a context, a framework fragment or an
     * AndroidX fragment.
     */
    public static SplashscreenActivity_.IntentBuilder_ intent(Context context) {
        return new SplashscreenActivity_.IntentBuilder_(context);
    }

    public static SplashscreenActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashscreenActivity_.IntentBuilder_(fragment);
    }

    public static SplashscreenActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SplashscreenActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after every content change, so afterViews can run more than once if the layout is
        // set again.
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        afterViews();
    }

    /**
     * Extra keys; the builder methods below write these same literal strings, so renaming one side
     * breaks injection.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String BASE_ITEM_EXTRA = "baseItem";

    private void injectExtras_() {
        // With no extras bundle, or with a key absent, the matching field keeps its current value
        // instead of being reset.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = ((long) extras_.getLong(SOURCE_ID_EXTRA));
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = ((String) extras_.getString(OVERIDED_TITLE_EXTRA));
            }
            if (extras_.containsKey(BASE_ITEM_EXTRA)) {
                // The base item travels as a Serializable, so it arrives as a deserialized copy
                // and not as the sender's object.
                baseItem = ((BaseItem) extras_.getSerializable(BASE_ITEM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads the extras, so the fields follow the newest intent.
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // On the main thread the parent runs at once; from any other thread the call is posted to
        // the UI thread with zero delay and this method returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashscreenActivity_.super.setLoadingState(active);
                }

            }, 0);
        }
    }

    @Override
    protected void startFragmentWithTag(final String fragmentTag, final androidx.fragment.app.Fragment fragment, final boolean animated, final boolean isNavigationDrawer) {
        // Same main-thread rule as setLoadingState, so fragment transactions happen only on the UI
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(fragmentTag, fragment, animated, isNavigationDrawer);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashscreenActivity_.super.startFragmentWithTag(fragmentTag, fragment, animated, isNavigationDrawer);
                }

            }, 0);
        }
    }

    @Override
    void loadCurrentConfiguration() {
        // The parent's configuration loading runs on the library's background executor, so this
        // call returns at once and callers must not expect the configuration to be loaded when it
        // returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashscreenActivity_.super.loadCurrentConfiguration();
                } catch (Throwable e) {
                    // Any failure goes to the default uncaught-exception handler and is not
                    // swallowed inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for intents that start this activity; it records which fragment, if any,
     * should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashscreenActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashscreenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // A fragment-based builder uses the fragment's host activity as its context.
            super(fragment.getActivity(), SplashscreenActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashscreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Result routing order: AndroidX fragment, then framework fragment, then an Activity
            // context; any other context falls back to a plain start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so requestCode is not
                        // used on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SplashscreenActivity_.IntentBuilder_ sourceId(long sourceId) {
            // Writes under the same key that SOURCE_ID_EXTRA names, so injectExtras_ reads it back
            // as a long.
            return ((SplashscreenActivity_.IntentBuilder_) super.extra("sourceIdArg", sourceId));
        }

        public SplashscreenActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return ((SplashscreenActivity_.IntentBuilder_) super.extra("moduleTitleArg", overidedTitle));
        }

        public SplashscreenActivity_.IntentBuilder_ baseItem(BaseItem baseItem) {
            return ((SplashscreenActivity_.IntentBuilder_) super.extra("baseItem", baseItem));
        }

    }

}
