/*
 * Extends SettingsFragment to fill its fields from the argument bundle, fetch its managers, bind
 * its views and run some UI calls on the main thread. In onCreate, init_ registers this fragment
 * as a view listener, reads the arguments and gets the managers before super.onCreate runs. Once
 * the view exists, onViewCreated fires the notifier, which calls onViewChanged to find the list
 * and swipe views and set up refreshing. contentView_ and viewDestroyed_ follow the view
 * lifecycle, and setLoadingState, showToast and redirectDataModel check them so they do nothing
 * once the view is gone.
 */
package fr.zenberel.modules.settings.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.push.PushManager_;
import fr.zenberel.modules.settings.core.model.SettingsConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_ extends SettingsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys are written by FragmentBuilder_ and read by injectFragmentArguments_, so renaming one
     * renames both sides at once.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String CONFIGURATION_ARG = "configuration";

    /**
     * Holds the listener registered in init_ and is fired from onViewCreated, once per view
     * creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; this class puts nothing into it itself.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Null before onCreateView and after onDestroyView, so view lookups return null outside that
     * window.
     */
    private View contentView_;
    /**
     * Starts true, so UI calls made before the first onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Our notifier must be the current one while init_ registers this listener; the previous
        // one is restored afterwards so outer code keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and managers are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The flag is cleared only after the parent has returned a view, so queued UI calls run
        // only once a view exists.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the parent's teardown; setting the flag makes any UI call
        // still queued a no-op.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this fragment to whichever notifier is current, which is onViewChangedNotifier_
        // because onCreate swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses getActivity, so this must run while the fragment is attached, as it is during
        // onCreate.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        pushManager = PushManager_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's onViewCreated runs first; the notification then binds the views through
        // onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class never put; the cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is set to null if the layout lacks that id. configureSwipeRefreshLayout runs
        // only after both fields are assigned.
        recyclerView = hasViews.internalFindViewById(fr.zenberel.modules.settings.R.id.recyclerView);
        swipe = hasViews.internalFindViewById(fr.zenberel.modules.settings.R.id.swipe);
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // Without a bundle every field keeps its current value. A key is read only if present, so
        // with only sourceId(5) set, sourceId becomes 5 and the other fields stay untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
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
                // The cast throws ClassCastException if another Parcelable type was stored under
                // this key.
                moduleMessage = (fr.zenberel.modules.common.LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG);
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
                configuration = (SettingsConfiguration) args_.getSerializable(CONFIGURATION_ARG);
            }
        }
    }


    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent is called at once; from any other thread the call is
        // posted with no delay. In both cases the view check happens on the main thread just
        // before the call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            // By the time this runs the view may have been destroyed, for example a background
            // load that ends after the user leaves; the call is then silently dropped.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.setLoadingState(active);
                    }
                }
            }
                , 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch as setLoadingState: direct on the main thread, posted otherwise, and
        // skipped when no view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.showToast(message, duration);
                    }
                }
            }
                , 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // Same main-thread dispatch; a redirect asked for after onDestroyView never reaches the
        // parent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }
            }
                , 0L);
        }
    }

    /**
     * Each setter stores one value under the key that injectFragmentArguments_ reads and returns
     * the builder, so calls can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // The fragment gets the builder's args bundle, and its fields are filled from it later
            // in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SettingsFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SettingsFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SettingsFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public SettingsFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            // Stored as a Parcelable and read back with getParcelable, so the value must stay a
            // LocalizedString for the cast when reading.
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SettingsFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public SettingsFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public SettingsFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public SettingsFragment_.FragmentBuilder_ configuration(SettingsConfiguration configuration) {
            // Stored as Serializable and cast back to SettingsConfiguration on reading.
            args.putSerializable(CONFIGURATION_ARG, configuration);
            return this;
        }

    }

}
