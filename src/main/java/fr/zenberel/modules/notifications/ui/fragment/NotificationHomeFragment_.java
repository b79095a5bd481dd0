/*
 * Extends NotificationHomeFragment with AndroidAnnotations wiring. onCreate reads the arguments
 * Bundle into fields and obtains the NotificationManager_ instance. onCreateView supplies the
 * content view, and onViewCreated fires the notifier that binds the four views and then calls
 * afterViews. Four UI methods are overridden so that a call from any thread is posted to the main
 * thread and dropped while no view exists, with the viewDestroyed_ flag as the shared state. The
 * nested FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads, so a
 * fragment built with it gets those fields set during onCreate.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationHomeFragment_
    extends NotificationHomeFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{


    /**
     * Bundle keys used by both the FragmentBuilder_ setters and injectFragmentArguments_; if one
     * side is renamed without the other, the field silently keeps its default.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String TOP_IMAGE_ARG = "moduleTopImage";

    public final static String IS_CUSTOMIZABLE_ARG = "customizable";

    public final static String ANALYTICS_ARG = "analytics";

    public final static String THEME_ID_ARG = "themeId";

    /**
     * Root view returned from onCreateView; it is null before that and after onDestroyView, which
     * makes internalFindViewById return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
        /**
         * Starts true so UI calls made before onCreateView are skipped; it is set false in
         * onCreateView and back to true in onDestroyView.
         */
        private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ registers listeners, then
        // restores the previous one, so the registration lands in onViewChangedNotifier_ and not
        // in another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields and notificationManager are already
        // set when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView_;
        // With no root view, every lookup yields null instead of searching a detached or missing
        // hierarchy.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the module layout is inflated only when super returns null, with
        // attachToRoot false because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_notification_home, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old hierarchy be collected, and with
        // viewDestroyed_ set true, tasks already posted to the main thread skip their UI work.
        contentView_ = null;
        pushFlashView = null;
        pushFlashViewContainer = null;
        title = null;
        content = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Fetched in onCreate, so the manager is available to afterViews and to every later call.
        notificationManager = NotificationManager_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, registered in init_, so views are bound only
        // once the hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NotificationHomeFragment_ .FragmentBuilder_ builder() {
        return new NotificationHomeFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; putBean with the same class replaces the earlier
        // bean.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_; a missing id leaves that
        // field null, and afterViews runs only after all four are assigned.
        pushFlashView = ((ViewGroup) hasViews.internalFindViewById(R.id.pushFlashView));
        pushFlashViewContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.pushFlashViewContainer));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        content = ((TextView) hasViews.internalFindViewById(R.id.content));
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Null arguments leave every field at its default. Otherwise a field changes only if its
        // key is present: a fragment from builder().sourceId(42).build() gets sourceId 42 and
        // keeps the defaults of the other six fields.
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
        }
    }

    @Override
    protected void setLoadingState(final boolean loading) {
        // On the main thread the parent runs at once; from any other thread the call is posted
        // with no delay through UiThreadExecutor. In both paths viewDestroyed_ is checked on the
        // main thread just before running, so a call that arrives after onDestroyView does
        // nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_ == false) {
                super.setLoadingState(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_ == false) {
                        NotificationHomeFragment_ .super.setLoadingState(loading);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_ == false) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_ == false) {
                        NotificationHomeFragment_ .super.showToast(message, duration);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_ == false) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_ == false) {
                        NotificationHomeFragment_ .super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    void refreshPushFlash() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_ == false) {
                super.refreshPushFlash();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_ == false) {
                        NotificationHomeFragment_ .super.refreshPushFlash();
                    }
                }
            }
            , 0);
        }
    }

    /**
     * Fluent builder that fills the args Bundle held by the library's FragmentBuilder base; each
     * setter returns this for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NotificationHomeFragment_ .FragmentBuilder_, NotificationHomeFragment>
    {


        @Override
        public NotificationHomeFragment build() {
            // Each build creates a new instance carrying the builder's current arguments, which
            // injectFragmentArguments_ reads back in onCreate.
            NotificationHomeFragment_ fragment_ = new NotificationHomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NotificationHomeFragment_ .FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public NotificationHomeFragment_ .FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public NotificationHomeFragment_ .FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        /**
         * LocalizedString is stored as a Parcelable and read back with getParcelable under the
         * same key.
         */
        public NotificationHomeFragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public NotificationHomeFragment_ .FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public NotificationHomeFragment_ .FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public NotificationHomeFragment_ .FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

    }

}
