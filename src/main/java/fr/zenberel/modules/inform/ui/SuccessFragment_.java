/*
 * Fills SuccessFragment's fields from the fragment argument Bundle during onCreate, tracks whether
 * a content view exists, and runs three UI calls on the main thread, dropping them once the view
 * is gone. The nested FragmentBuilder_ writes the same keys that injectFragmentArguments_ reads,
 * so builder(), its setters and build() are how arguments reach the fields. onCreate installs this
 * fragment's OnViewChangedNotifier around init_ and super.onCreate and restores the previous one,
 * and onViewCreated later fires that notifier with this instance. viewDestroyed_ starts true,
 * turns false in onCreateView and true again in onDestroyView, and gates every UI wrapper.
 */
package fr.zenberel.modules.inform.ui;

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

public final class SuccessFragment_
        extends SuccessFragment
        implements BeanHolder, HasViews
{

    /**
     * Bundle keys used by both the builder setters and injectFragmentArguments_, so a key only has
     * to change here to stay paired on both sides.
     */
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String SUCCESS_MESSAGE_ARG = "successMessage";
    public static final String THEME_ID_ARG = "themeId";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SHOW_USER_ISSUES_ARG = "showUserIssues";
    /**
     * Installed as the current notifier during onCreate and fired from onViewCreated once the view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class: a second putBean for the same class replaces the
     * first, and getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true, so loading, toast and redirect calls made before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is put back after
        // super.onCreate so the swap lasts only for this initialisation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the superclass already sees the Bundle
        // values in its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView contentView_ is null and the lookup returns
        // null; the cast is unchecked, so a wrong T fails at the caller.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the superclass's view for internalFindViewById and clears the flag so the UI
        // wrappers start running.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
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
        // Listeners registered with this notifier run now, after the superclass has set up the
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SuccessFragment_.FragmentBuilder_ builder() {
        return new SuccessFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        // A null Bundle changes nothing, and a missing key leaves its field as it was; for
        // example, a builder that only called sourceId(5) sets sourceId to 5 and leaves the other
        // eight fields untouched.
        Bundle args = getArguments();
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
            if (args.containsKey(SUCCESS_MESSAGE_ARG)) {
                successMessage = args.getString(SUCCESS_MESSAGE_ARG);
            }
            if (args.containsKey(SHOW_USER_ISSUES_ARG)) {
                showUserIssues = args.getBoolean(SHOW_USER_ISSUES_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; otherwise it is posted with zero delay, and
        // viewDestroyed_ is checked again when the task runs because the view may be destroyed in
        // between.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super is needed because a plain super inside the anonymous
                        // Runnable would refer to Object.
                        SuccessFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same routing as setLoadingState: a toast requested after onDestroyView is dropped rather
        // than shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SuccessFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // Same routing again, so a redirect requested from a background thread runs on the main
        // thread, and only while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SuccessFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Each setter stores one key in args and returns the builder for chaining; a setter never
     * called leaves its key absent, so the matching field keeps its default.
     */
    @SuppressWarnings("unused")
    public static class FragmentBuilder_
            extends FragmentBuilder<SuccessFragment_.FragmentBuilder_, SuccessFragment>
    {


        @Override
        public SuccessFragment build() {
            // Always creates this subclass, even though the return type is SuccessFragment, so
            // argument injection and the thread wrappers apply.
            SuccessFragment_ fragment_ = new SuccessFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SuccessFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SuccessFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SuccessFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public SuccessFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SuccessFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public SuccessFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public SuccessFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public SuccessFragment_.FragmentBuilder_ successMessage(String successMessage) {
            args.putString(SUCCESS_MESSAGE_ARG, successMessage);
            return this;
        }

        public SuccessFragment_.FragmentBuilder_ showUserIssues(boolean showUserIssues) {
            args.putBoolean(SHOW_USER_ISSUES_ARG, showUserIssues);
            return this;
        }

    }

}
