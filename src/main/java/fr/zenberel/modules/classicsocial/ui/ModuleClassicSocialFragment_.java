/*
 * Subclass of ModuleClassicSocialFragment, created through FragmentBuilder_, that does the
 * AndroidAnnotations wiring: it copies Bundle arguments into the parent's fields before onCreate,
 * tracks whether a view currently exists, and sends annotated methods to the right thread. The UI
 * methods load, displayError, hideLoading, setLoadingState, showToast and redirectDataModel run
 * directly on the main thread or are posted there by UiThreadExecutor, and they are skipped once
 * the view is destroyed. downloadZip and unzip are handed to BackgroundExecutor, so the parent's
 * calls to them return at once. Threads share only the volatile viewDestroyed_ flag, which the
 * view lifecycle callbacks update.
 */
package fr.zenberel.modules.classicsocial.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleClassicSocialFragment_
    extends ModuleClassicSocialFragment
    implements BeanHolder, HasViews
{

    /**
     * Installed as the current notifier while onCreate runs, then notified from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;
    /**
     * Starts true, so UI calls made before onCreateView are dropped; volatile because background
     * threads and posted tasks read it.
     */
    private volatile boolean viewDestroyed_ = true;
    /**
     * These names must match the literal keys used in injectFragmentArguments_ and
     * FragmentBuilder_.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String ALWAYS_HIDE_ACTION_BAR_ARG = "alwaysHideActionBar";
    public final static String URL_ARG = "url";
    public final static String ZIP_ID_ARG = "zipId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the swap only lasts for this
        // fragment's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the parent's onCreate already sees the
        // fields set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared only after the parent has built the view, so UI calls from then on are allowed.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Set after the parent tears down the view, so tasks posted earlier check the flag when
        // they run and skip their work.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified after the parent's onViewCreated, which may already have called
        // load or started extraction.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleClassicSocialFragment_ .FragmentBuilder_ builder() {
        return new ModuleClassicSocialFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each field is set only when its key is present, so a missing key keeps the field's default;
     * for example a null zipId sends the parent down the url path. Null arguments leave every
     * field untouched.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleTopImage")) {
                topImage = args_.getString("moduleTopImage");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("analytics")) {
                analytics = args_.getString("analytics");
            }
            if (args_.containsKey("themeId")) {
                themeId = args_.getInt("themeId");
            }
            if (args_.containsKey("alwaysHideActionBar")) {
                alwaysHideActionBar = args_.getBoolean("alwaysHideActionBar");
            }
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
            if (args_.containsKey("zipId")) {
                zipId = args_.getString("zipId");
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once if the view is alive. From any other thread it
        // is posted with no delay, and the flag is checked again when the task runs, because the
        // view may have been destroyed in between.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    @Override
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
                        ModuleClassicSocialFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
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
                        ModuleClassicSocialFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }
            , 0);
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
                        ModuleClassicSocialFragment_.super.load(url);
                    }
                }

            }
            , 0);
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
                        ModuleClassicSocialFragment_.super.displayError();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    void hideLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.hideLoading();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.hideLoading();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    void downloadZip(final String zipId) {
        // Queues the parent's downloadZip and returns immediately; the caller in onViewCreated
        // therefore never sees its exceptions.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleClassicSocialFragment_.super.downloadZip(zipId);
                } catch (Throwable e) {
                    // Errors escaping the parent method are handed to the default
                    // uncaught-exception handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void unzip(final InputStream inputStream, final String zipId, final String extractZipPath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleClassicSocialFragment_.super.unzip(inputStream, zipId, extractZipPath);
                } catch (Throwable e) {
                    // As with downloadZip, anything that escapes the parent's own catch goes to
                    // the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in a Bundle; build() always creates the subclass, so the thread routing
     * above applies to every fragment built here.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleClassicSocialFragment_.FragmentBuilder_ , ModuleClassicSocialFragment>
    {


        @Override
        public ModuleClassicSocialFragment build() {
            ModuleClassicSocialFragment_ fragment_ = new ModuleClassicSocialFragment_();
            // Arguments are attached before the fragment is added, so init_ finds them in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one key and returns the builder; calling a setter twice overwrites
         * the value, for example builder().zipId("a").zipId("b") keeps "b".
         */
        public ModuleClassicSocialFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ alwaysHideActionBar(boolean alwaysHideActionBar) {
            args.putBoolean("alwaysHideActionBar", alwaysHideActionBar);
            return this;
        }

        /**
         * A url set here is ignored at view creation whenever zipId is also set and non-empty.
         */
        public ModuleClassicSocialFragment_.FragmentBuilder_ url(String url) {
            args.putString("url", url);
            return this;
        }

        /**
         * Selects the zip path in onViewCreated and names both "zips/<id>.zip" and the cache
         * folder "zips/<id>/".
         */
        public ModuleClassicSocialFragment_.FragmentBuilder_ zipId(String zipId) {
            args.putString("zipId", zipId);
            return this;
        }

    }

}
