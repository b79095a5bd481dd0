/*
 * Wraps the base loading fragment so that its arguments are read from a Bundle into fields, its
 * view is tracked, and its UI calls are moved onto the main thread. A caller builds it through
 * builder(), whose setters put values under the *_ARG keys and whose build() attaches that Bundle.
 * onCreate then copies each present key back into the inherited fields before the base onCreate
 * runs. onCreateView and onDestroyView keep contentView_ and viewDestroyed_ in step, and each
 * overridden UI method checks viewDestroyed_, so work arriving after the view is gone is dropped;
 * onViewCreated fires the notifier that calls afterViews().
 */
package fr.zenberel.modules.appswitch.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSwitchLoadingFragment_
        extends AppSwitchLoadingFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; a key changed on one
     * side only would leave the matching field unset.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String MODULE_CONFIGURATION_ARG = "moduleConfiguration";
    public final static String APP_ARG = "app";

    private View contentView_;

    /**
     * Notifier owned by this instance; init_ registers this fragment on it and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds objects put through putBean, keyed by class; getBean returns null for a class never
     * put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Starts true so UI calls made before onCreateView are dropped; volatile because it is read
     * from worker threads and from posted runnables.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this one so the registration inside init_
        // attaches to onViewChangedNotifier_, and the previous one is put back afterwards so other
        // objects keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate so the base class already sees the fields
        // filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView has cleared the view, rather
        // than searching a stale view.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here on the UI wrappers below forward their calls to the base class.
        viewDestroyed_ = false; 
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared after super.onDestroyView so base cleanup can still reach views; afterwards
        // direct calls and already posted tasks are skipped.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so afterViews() sees a fully set-up view; it fires
        // again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments Bundle every field keeps its default; each key is checked with
        // containsKey so an absent key leaves the field as it is instead of writing 0, false or
        // null.
        if (args_ != null) {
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
                // Read back as Parcelable here and as Serializable below, matching putParcelable
                // and putSerializable in the builder; a value stored as another type would fail
                // the cast.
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
            if (args_.containsKey(MODULE_CONFIGURATION_ARG)) {
                moduleConfiguration = ((AppSwitchConfiguration) args_.getSerializable(MODULE_CONFIGURATION_ARG));
            }
            if (args_.containsKey(APP_ARG)) {
                app = ((App) args_.getSerializable(APP_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean loading) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // viewDestroyed_ is checked again when the task runs, because the view may be
                    // destroyed between posting and running; a dropped call is not retried.
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.setLoadingState(loading);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same main-thread dispatch as setLoadingState; a toast requested while the view is gone
        // is skipped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // A redirect is dropped, not queued, while viewDestroyed_ is true, so a background load
        // finishing after the view is destroyed redirects nowhere.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void onConfigurationLoaded(final Config config) {
        // Configuration results from another thread reach the base handler only on the main thread
        // and only while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onConfigurationLoaded(config);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.onConfigurationLoaded(config);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void onConfigurationError() {
        // The error path uses the same guard, so an error reported after the view is destroyed
        // shows nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onConfigurationError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.onConfigurationError();
                    }
                }

            }, 0);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called by onViewChangedNotifier_ from onViewCreated, so afterViews() runs once per
        // created view.
        afterViews();
    }

    /**
     * Collects arguments in a Bundle through chained setters, each returning this; build() returns
     * a new fragment carrying that Bundle.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AppSwitchLoadingFragment> {


        @Override
        public AppSwitchLoadingFragment build() {
            AppSwitchLoadingFragment_ fragment_ = new AppSwitchLoadingFragment_();
            // Arguments are set before the fragment is attached, so onCreate finds them when
            // injectFragmentArguments_ runs.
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

        public FragmentBuilder_ moduleConfiguration(AppSwitchConfiguration moduleConfiguration) {
            args.putSerializable(MODULE_CONFIGURATION_ARG, moduleConfiguration);
            return this;
        }

        public FragmentBuilder_ app(App app) {
            args.putSerializable(APP_ARG, app);
            return this;
        }

    }

}
