/*
 * Extends WebViewFragment with argument injection, view tracking and main-thread dispatch. Callers
 * create it through builder(), whose FragmentBuilder_ stores values in an arguments Bundle under
 * the shared key constants. onCreate copies those values back into the inherited fields before the
 * superclass onCreate runs. onCreateView and onDestroyView keep contentView_ and viewDestroyed_ in
 * step. The overridden UI methods read viewDestroyed_ and drop any call made while no view exists.
 * Calls made from other threads are posted to the main thread.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injecteur de dépendance pour le webView @see {@link WebViewFragment}
 *
 */
public final class WebViewFragment_ extends WebViewFragment implements BeanHolder, HasViews {
    /**
     * Each key is written by a FragmentBuilder_ setter and read back by injectFragmentArguments_,
     * so renaming a key in one place means renaming it in the other.
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String URL_ARG = "url";
    public static final String NETWORK_ARG = "network";
    public static final String THEME_ID_ARG = "themeId";
	public static final String ALWAYS_HIDE_ACTION_BAR_ARG = "alwaysHideActionBar";

    /**
     * This notifier is made current during onCreate and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Starts true so that UI calls arriving before onCreateView are ignored. It is volatile
     * because the UI methods may read it on a background thread while the lifecycle writes it on
     * the main thread.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier stays current during init_ and super.onCreate. The previous
        // notifier is restored afterwards, so other components see the one they had before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the superclass already sees url,
        // network and the other fields when it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView has cleared
        // contentView_.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From this point the guarded UI methods stop dropping calls.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared only after the superclass has torn down its view. Guarded calls issued from now
        // on are ignored, including calls already posted but not yet run.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the superclass has finished its own view setup. By then contentView_
        // has already been set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Holds one bean per class. Returns null for a class that was never stored, and putBean
        // with the same class replaces the earlier bean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments Bundle, every field keeps its initial value.
        if (args_ != null) {
            // A field is overwritten only when its key is present. An absent key therefore keeps
            // the field's initial value instead of the Bundle's zero or null default.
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
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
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
			if (args_.containsKey(ALWAYS_HIDE_ACTION_BAR_ARG)) {
				alwaysHideActionBar = args_.getBoolean(ALWAYS_HIDE_ACTION_BAR_ARG);
			}
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(NETWORK_ARG)) {
                // The builder stores it with putSerializable, so it is cast back to Network here.
                network = (Network) args_.getSerializable(NETWORK_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(boolean active) {
        // On the main thread the call runs at once, but only while a view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            // Off the main thread the call is posted with zero delay. viewDestroyed_ is checked
            // again inside run, because the view may be destroyed between posting and running.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(String message, int toastLength) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, toastLength);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.showToast(message, toastLength);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem dataModel, final int delete, final Action action) {
        // Follows the same rule as setLoadingState. The call runs at once on the main thread, is
        // posted from any other thread, and is dropped whenever the view is gone.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, delete, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.redirectDataModel(dataModel, delete, action);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void load(final String url) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.load(url);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.load(url);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void displayError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.displayError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.displayError();
                    }
                }
            }, 0L);
        }
    }

    /**
     * Collects arguments in the inherited args Bundle. Each setter returns the builder so calls
     * can chain, and setting the same argument twice keeps the last value.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WebViewFragment> {
        @Override
        public WebViewFragment build() {
            // build returns a WebViewFragment_, so argument injection and the guarded dispatch
            // apply, even though the declared type is WebViewFragment.
            WebViewFragment_ fragment_ = new WebViewFragment_();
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

        /**
         * The analytics name is stored under ANALYTICS_ARG and ends up in the analytics field.
         */
        public FragmentBuilder_ analytics(String analyticsName) {
            args.putString(ANALYTICS_ARG, analyticsName);
            return this;
        }

        public FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

		public FragmentBuilder_ alwaysHideActionBar(boolean alwaysHideActionBar) {
			args.putBoolean(ALWAYS_HIDE_ACTION_BAR_ARG, alwaysHideActionBar);
			return this;
		}

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ network(Network network) {
            args.putSerializable(NETWORK_ARG, network);
            return this;
        }
    }
}
