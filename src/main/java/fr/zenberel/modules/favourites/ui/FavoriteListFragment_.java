/*
 * Extends FavoriteListFragment with AndroidAnnotations wiring: it copies fragment arguments into
 * the inherited fields, tracks the content view's lifetime and routes three UI calls onto the main
 * thread. onCreate reads the arguments before the parent's onCreate runs, so those fields are
 * already set when the parent's code uses them. onCreateView and onDestroyView keep contentView_
 * and viewDestroyed_ current, and internalFindViewById and the main-thread wrappers check them so
 * they never touch a view that is gone. The nested FragmentBuilder_ writes the same argument keys
 * that injectFragmentArguments_ later reads.
 */
package fr.zenberel.modules.favourites.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteListFragment_
    extends FavoriteListFragment
    implements BeanHolder, HasViews {

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; these strings are what
     * is stored in the fragment's arguments Bundle.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String EMPTY_TITLE_TEXT_ARG = "emptyTitleText";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Installed as the current notifier only during onCreate, and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, used through getBean and putBean; a class maps to one bean, and
     * a later put replaces an earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;
    /**
     * Starts true, so the wrappers skip their calls before onCreateView has run, and it is set
     * back to true after onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ and the parent's onCreate
        // run, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the parent already sees its fields set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Before onCreateView and after onDestroyView there is no content view, so lookups return
        // null instead of throwing.
        if (view == null) {
            return null;
        }
        // The cast is unchecked; a caller that expects the wrong view type gets a
        // ClassCastException at its own assignment.
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view the parent built for internalFindViewById; if the parent returns null,
        // lookups keep returning null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs while the view reference is still held; clearing it
        // afterwards and setting viewDestroyed_ turns later wrapper calls into no-ops.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so registered listeners see the fully set-up
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; putBean's signature ties each stored bean
        // to its key type.
        T result = ((T) beans_.get(beanClass));
        return result;
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        // With no arguments Bundle, every field keeps the value it already had.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is checked before reading, so an absent argument leaves its field untouched
            // instead of overwriting it with a default such as 0, false or null.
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
            if (args_.containsKey(EMPTY_TITLE_TEXT_ARG)) {
                emptyTitleText = args_.getParcelable(EMPTY_TITLE_TEXT_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean show) {
        // On the main thread the call runs at once, but only while a view exists; from any other
        // thread it is posted to the main thread, and the view check is repeated there because the
        // view may be destroyed before the task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(show);
            }
        } else {
            // The trailing 0 asks for the task to run without delay.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super call reaches the parent's method, not this override,
                        // so the task does not post itself again.
                        FavoriteListFragment_.super.setLoadingState(show);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void showToast(final String text, final int duration) {
        // Same routing as setLoadingState, so a toast requested after the view is destroyed is
        // dropped, not shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(text, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.showToast(text, duration);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int removeFragmentCount, final Action action) {
        // Same routing; the three arguments are final, so the posted task uses the values from
        // this call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.redirectDataModel(item, removeFragmentCount, action);
                    }
                }
            }, 0);
        }
    }

    /**
     * Collects arguments in the inherited args Bundle through chained setters, each returning
     * this.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FavoriteListFragment> {


        @Override
        public FavoriteListFragment build() {
            // Always creates the FavoriteListFragment_ subclass, even though the return type is
            // the parent, so the argument injection and thread routing above take effect.
            FavoriteListFragment_ fragment_ = new FavoriteListFragment_();
            // Set on the new, unattached fragment and read back by injectFragmentArguments_ in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(FavoriteListFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(FavoriteListFragment_.OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ topImage(String topImage) {
            args.putString(FavoriteListFragment_.TOP_IMAGE_ARG, topImage);
            return this;
        }

        /**
         * LocalizedString is stored as a Parcelable, and injectFragmentArguments_ reads it back
         * with getParcelable.
         */
        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(FavoriteListFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(FavoriteListFragment_.IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(FavoriteListFragment_.ANALYTICS_ARG, analytics);
            return this;
        }

        public FragmentBuilder_ themeId(int themeId) {
            args.putInt(FavoriteListFragment_.THEME_ID_ARG, themeId);
            return this;
        }

        public FragmentBuilder_ emptyTitleText(LocalizedString emptyTitleText) {
            args.putParcelable(FavoriteListFragment_.EMPTY_TITLE_TEXT_ARG, emptyTitleText);
            return this;
        }

    }

}
