/*
 * Subclass of LoginFragment that fills the parent's fields from the argument Bundle, keeps a
 * handle on the content view and moves three UI calls onto the main thread. onCreate installs this
 * fragment's own notifier, so that init_ can copy the arguments into fields and register the
 * fragment as a view listener before super.onCreate runs. onViewCreated later fires that notifier,
 * which calls back onViewChanged and so afterViews. viewDestroyed_ is false only between
 * onCreateView and onDestroyView, and the three wrapped calls are dropped outside that window.
 * FragmentBuilder_ writes the same Bundle keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.login.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.login.core.model.config.LoginConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
    extends LoginFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the FragmentBuilder_ setters and injectFragmentArguments_. Some string
     * values differ from the constant names, for example MODULE_MESSAGE_ARG is
     * "moduleFragmentArg", so a value must be changed in the constant only, never in one side
     * alone.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String CONFIGURATION_ARG = "configuration";
    public final static String IS_IN_SPLASH_SCREEN_ARG = "isInSplashScreen";
    public final static String DISPLAY_INFORMATION_MESSAGE_ARG = "displayInformationMessage";
    public final static String SOURCE_ID_TO_LAUNCH_ARG = "sourceIdToLaunch";
    public final static String BASE_ITEM_TO_LAUNCH_ARG = "baseItemToLaunch";
    private View contentView_;
    /**
     * Notifier owned by this instance, and the fragment registers itself on it in init_. The
     * AndroidAnnotations static registration only reaches it while onCreate has it installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so setLoadingState, showToast or redirectDataModel called before onCreateView
     * is ignored instead of touching a missing view.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is put back after
        // super.onCreate, so registrations made here land on this fragment's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by LoginFragment is kept for internalFindViewById, and viewDestroyed_ is
        // cleared only once a view exists.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // contentView_ is cleared only after super.onDestroyView returns, so lookups made during
        // that call still see the old view.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    /**
     * Runs before super.onCreate, so every argument field is already set when
     * LoginFragment.onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated makes onViewChanged, and so afterViews, run with the
        // view stored and lookups working.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Beans keyed by their class. getBean returns null for a class never put, and putBean replaces
     * any bean already stored for the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public<T extends Object > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T extends Object > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * A null Bundle or an absent key leaves the matching field at whatever value LoginFragment
     * gave it. Present keys are copied one by one, with the Parcelable and Serializable values
     * cast to their field types.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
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
            if (args_.containsKey(CONFIGURATION_ARG)) {
                configuration = ((LoginConfiguration) args_.getSerializable(CONFIGURATION_ARG));
            }
            if (args_.containsKey(IS_IN_SPLASH_SCREEN_ARG)) {
                isInSplashScreen = args_.getBoolean(IS_IN_SPLASH_SCREEN_ARG);
            }
            if (args_.containsKey(DISPLAY_INFORMATION_MESSAGE_ARG)) {
                displayInformationMessage = args_.getBoolean(DISPLAY_INFORMATION_MESSAGE_ARG);
            }
            if (args_.containsKey(SOURCE_ID_TO_LAUNCH_ARG)) {
                sourceIdToLaunch = args_.getLong(SOURCE_ID_TO_LAUNCH_ARG);
            }
            if (args_.containsKey(BASE_ITEM_TO_LAUNCH_ARG)) {
                baseItemToLaunch = ((BaseItem) args_.getSerializable(BASE_ITEM_TO_LAUNCH_ARG));
            }
        }
    }

    /**
     * On the main thread the parent is called at once if the view is alive. From any other thread
     * the call is posted to the UI thread with zero delay, and viewDestroyed_ is checked again
     * when it runs. A view destroyed between posting and running therefore drops the call.
     */
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        LoginFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread routing as setLoadingState. message and duration are captured as final so
     * the posted Runnable can pass them on unchanged.
     */
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        LoginFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same routing as setLoadingState. All three arguments are captured for the posted Runnable,
     * and nothing happens if the view is gone by the time it runs.
     */
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        LoginFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * Chainable builder: each setter stores one value in the inherited args Bundle under the key
     * its field is read from, and setting the same value twice keeps the last. build creates a
     * LoginFragment_ but returns it as LoginFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, fr.zenberel.modules.login.ui.LoginFragment>
    {


        @Override
        public fr.zenberel.modules.login.ui.LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // The builder's args Bundle becomes the fragment's arguments, and
            // injectFragmentArguments_ reads it in onCreate.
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

        public FragmentBuilder_ configuration(LoginConfiguration configuration) {
            args.putSerializable(CONFIGURATION_ARG, configuration);
            return this;
        }

        public FragmentBuilder_ isInSplashScreen(boolean isInSplashScreen) {
            args.putBoolean(IS_IN_SPLASH_SCREEN_ARG, isInSplashScreen);
            return this;
        }

        public FragmentBuilder_ displayInformationMessage(boolean displayInformationMessage) {
            args.putBoolean(DISPLAY_INFORMATION_MESSAGE_ARG, displayInformationMessage);
            return this;
        }

        public FragmentBuilder_ sourceIdToLaunch(long sourceIdToLaunch) {
            args.putLong(SOURCE_ID_TO_LAUNCH_ARG, sourceIdToLaunch);
            return this;
        }

        public FragmentBuilder_ baseItemToLaunch(BaseItem baseItemToLaunch) {
            args.putSerializable(BASE_ITEM_TO_LAUNCH_ARG, baseItemToLaunch);
            return this;
        }

    }

}
