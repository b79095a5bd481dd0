/*
 * Subclass of AppSwitchFragment that fills its fields from the fragment arguments, supplies the
 * location manager, and moves the data callbacks and some UI helpers onto the main thread.
 * FragmentBuilder_ writes each value into the arguments Bundle under the key constants below.
 * injectFragmentArguments_ reads the same keys back in onCreate, before the parent's onCreate and
 * onViewCreated use them. viewDestroyed_ tracks whether a view exists: onCreateView clears it and
 * onDestroyView sets it again. Each wrapped call is dropped while it is set.
 */
package fr.zenberel.modules.appswitch.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class AppSwitchFragment_
    extends AppSwitchFragment
    implements BeanHolder, HasViews
{

    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_. Renaming a key on one
     * side only leaves the matching field at its default.
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String THEME_ID_ARG = "themeId";
    public static final String MODULE_CONFIGURATION_ARG = "moduleConfiguration";
    public static final String APP_ID_TO_OPEN_ARG = "appIdToOpen";
    /**
     * Collects view-change listeners. It is made current during onCreate and notified in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean and returned by getBean. Asking for a class never
     * stored yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;
    /**
     * Starts true, so wrapped calls arriving before onCreateView are dropped. It is volatile so
     * that writes from the main thread are visible to any thread reading it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ and the parent's onCreate run.
        // Anything registering for view changes in that window therefore lands here, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the parent's lifecycle already sees
        // sourceId, moduleConfiguration and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // There is no content view before onCreateView or after onDestroyView, so lookups return
        // null in those windows.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for internalFindViewById, and the view is marked alive.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first; then the view reference is dropped and later wrapped
        // calls are ignored.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // The location manager is obtained for the hosting activity, and the parent's
        // onViewCreated and refreshDisplay depend on it.
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified only after the parent has bound its views and started the load.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing Bundle or key leaves the field at its default. For example, appIdToOpen stays
        // 0, so no app is opened automatically.
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(TOP_IMAGE_ARG)) {
                topImage = args.getString(TOP_IMAGE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(THEME_ID_ARG)) {
                themeId = args.getInt(THEME_ID_ARG);
            }
            if (args.containsKey(MODULE_CONFIGURATION_ARG)) {
                // The stored Serializable is cast back to AppSwitchConfiguration; a value of any
                // other type under this key throws ClassCastException.
                moduleConfiguration = ((AppSwitchConfiguration) args.getSerializable(MODULE_CONFIGURATION_ARG));
            }
            if (args.containsKey(APP_ID_TO_OPEN_ARG)) {
                appIdToOpen = args.getInt(APP_ID_TO_OPEN_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!AppSwitchFragment_.this.viewDestroyed_) {
                        AppSwitchFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    protected void showToast(final String text, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(text, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!AppSwitchFragment_.this.viewDestroyed_) {
                        AppSwitchFragment_.super.showToast(text, duration);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int fromFragment, final Action callAction) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, fromFragment, callAction);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!AppSwitchFragment_.this.viewDestroyed_) {
                        AppSwitchFragment_.super.redirectDataModel(item, fromFragment, callAction);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    public void onDataRetrieved(final List<AppVersion> apps, final DateTime expirationDate, final boolean wasInCache, final Exception errorCause) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(apps, expirationDate, wasInCache, errorCause);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!AppSwitchFragment_.this.viewDestroyed_) {
                        AppSwitchFragment_.super.onDataRetrieved(apps, expirationDate, wasInCache, errorCause);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception errorCause) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(errorCause);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!AppSwitchFragment_.this.viewDestroyed_) {
                        AppSwitchFragment_.super.onDataNotRetrieved(errorCause);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Builds an AppSwitchFragment_ whose arguments hold the values passed to the chained setters.
     * Setters that are not called leave their key absent from the Bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AppSwitchFragment>
    {


        public AppSwitchFragment build() {
            AppSwitchFragment_ fragment_ = new AppSwitchFragment_();
            // The Bundle is only attached here; its values are applied later, in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public AppSwitchFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ isCustomizable(boolean customizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, customizable);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ moduleConfiguration(AppSwitchConfiguration moduleConfiguration) {
            // Stored with putSerializable, so the configuration travels through the Bundle as a
            // Serializable.
            args.putSerializable(MODULE_CONFIGURATION_ARG, moduleConfiguration);
            return this;
        }

        /**
         * 0 means no app to open, so passing 0 has the same effect as not calling this setter.
         */
        public AppSwitchFragment_.FragmentBuilder_ appIdToOpen(int appIdToOpen) {
            args.putInt(APP_ID_TO_OPEN_ARG, appIdToOpen);
            return this;
        }

    }

}
