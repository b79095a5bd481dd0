/*
 * Subclass of MainActivity that supplies its managers, intent extras and views, and moves selected
 * calls onto the right thread. onCreate injects the three managers and the extras before the
 * parent's onCreate, then sets the main layout. Every setContentView notifies the registered
 * listener, whose onViewChanged binds the drawer layout and calls afterViews. Four UI methods run
 * directly on the main thread and are otherwise posted to it, while managePushData always runs on
 * a background executor. IntentBuilder_ starts this activity with typed extras under the keys
 * injectExtras_ reads.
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

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.NotificationManager_;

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

public final class MainActivity_ extends MainActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys written by IntentBuilder_ and read by injectExtras_; the baseItem key is also the
     * one afterViews removes from the intent.
     */
    public final static String BASE_ITEM_EXTRA = "baseItem";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    /**
     * Holds listeners registered during init_, so each setContentView can notify them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only around init_ and the parent onCreate, so registrations
        // made there attach to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, so the resulting onViewChanged and afterViews run after injection and the
        // parent onCreate.
        setContentView(R.layout.lp_app_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = NotificationManager_.getInstance_(this, null);
        settingsManager = SettingsManager_.getInstance_(this);
        adManager = AdManager_.getInstance_(this, null);
        // Extras are read after the managers are assigned, so afterViews sees both.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each content view variant notifies listeners after the view is set, which runs
        // afterViews again; its top bar check stops repeated setup.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The drawer layout is bound before afterViews, because initFragments uses it.
        drawerLayout = hasViews.internalFindViewById(R.id.drawerLayout);
        afterViews();
    }

    private void injectExtras_() {
        // Only keys that are present are copied, so a missing extra leaves the field as it was,
        // and a null bundle changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = ((long) extras_.getLong(SOURCE_ID_EXTRA));
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(BASE_ITEM_EXTRA)) {
                baseItem = ((BaseItem) extras_.getSerializable(BASE_ITEM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent refreshes the extra fields only; afterViews and managePushData are
        // not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Called directly on the main thread, otherwise posted to it with no delay; the same
        // pattern guards the three overrides below.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    @Override
    protected void startFragmentWithTag(final String tag, final androidx.fragment.app.Fragment fragment, final boolean animate, final boolean saveInStack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, animate, saveInStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.startFragmentWithTag(tag, fragment, animate, saveInStack);
                }
            }, 0L);
        }
    }

    @Override
    protected void redirectDataModel(final BaseItem baseItem) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(baseItem);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.redirectDataModel(baseItem);
                }
            }, 0L);
        }
    }

    @Override
    protected void onRemoteDataComplete() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRemoteDataComplete();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.onRemoteDataComplete();
                }
            }, 0L);
        }
    }

    @Override
    void managePushData(final BaseItem baseItem) {
        // Always runs on the background executor. The setLoadingState and redirectDataModel calls
        // it makes are posted back to the main thread by the overrides above, and any throwable
        // goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.managePushData(baseItem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this activity from a context, a platform fragment or a support
     * fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // For a result start, the support fragment is tried first, then the platform fragment,
            // then an Activity context; any other context starts the activity without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes one extra under its shared key and returns the builder for chaining.
         */
        public IntentBuilder_ sourceId(long sourceId) {
            return ((IntentBuilder_) super.extra(SOURCE_ID_EXTRA, sourceId));
        }

        public IntentBuilder_ overidedTitle(String overidedTitle) {
            return ((IntentBuilder_) super.extra(OVERIDED_TITLE_EXTRA, overidedTitle));
        }

        public IntentBuilder_ baseItem(BaseItem baseItem) {
            return ((IntentBuilder_) super.extra(BASE_ITEM_EXTRA, baseItem));
        }
    }
}
