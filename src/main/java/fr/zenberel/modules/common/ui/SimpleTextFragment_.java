/*
 * Concrete SimpleTextFragment that wires up its arguments, views and thread handling. onCreate
 * copies the arguments bundle into the fields and registers the fragment as a view-change
 * listener. onCreateView inflates the layout when the base class returns no view, and
 * onViewCreated then triggers onViewChanged, which binds the text view and runs afterViews.
 * onDestroyView clears the view references and raises viewDestroyed_, which the overridden UI
 * methods check so that calls arriving after the view is gone are dropped. FragmentBuilder_ writes
 * each argument into a bundle under the same keys the injector reads.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleTextFragment_
    extends SimpleTextFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These argument keys also appear as literals in the injector and in the builder, so renaming
     * a key means changing all three places.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    private View contentView_;
    /**
     * Collects the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String TITLE_ARG = "title";
    public final static String CONTENT_ARG = "content";
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true because no view exists before onCreateView. It is volatile because it is read
     * inside tasks that may be queued from other threads.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current while init_ runs, so the listener
        // registration lands in it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the base class already sees title,
        // content and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only if the base class supplied no view of its own. attachToRoot
        // is false because the fragment manager adds the view itself.
        if (result == null) {
            result = inflater.inflate(R.layout.lp_common_simple_text_fragment, container, false);
        }
        contentView_ = result;
        viewDestroyed_ = false;
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the view hierarchy be released while the fragment
        // instance lives on.
        contentView_ = null;
        text = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the registered listeners, which binds the views and calls
        // afterViews, so text is non-null only from here until onDestroyView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SimpleTextFragment_ .FragmentBuilder_ builder() {
        return new SimpleTextFragment_ .FragmentBuilder_();
    }

    /**
     * Looks up an object stored by putBean under its class and returns null when none is stored.
     */
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        afterViews();
    }

    /**
     * Each field is set only when its key is present, so absent arguments keep their default
     * values.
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
                moduleMessage = args_.getParcelable("moduleFragmentArg");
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
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("content")) {
                content = args_.getString("content");
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Called on the main thread, the base method runs at once; from any other thread it is
        // posted to the UI thread with no delay. Either way it is skipped once the view is
        // destroyed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Checked when the task runs, not when it is posted, because the view may be
                    // destroyed while the task waits.
                    if (!viewDestroyed_) {
                        SimpleTextFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same main-thread dispatch and destroyed-view check as setLoadingState.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SimpleTextFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem dataModel, final int removeFragmentCount, final Action redirect) {
        // Same dispatch as above: runs now on the main thread, otherwise is posted, and is dropped
        // if the view is gone by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, removeFragmentCount, redirect);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SimpleTextFragment_.super.redirectDataModel(dataModel, removeFragmentCount, redirect);
                    }
                }

            }
            , 0);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SimpleTextFragment_.FragmentBuilder_ , SimpleTextFragment >
    {


        @Override
        public SimpleTextFragment build() {
            // The built instance is this subclass, so its argument injection and view binding take
            // effect.
            SimpleTextFragment_ fragment_ = new SimpleTextFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value under the key that injectFragmentArguments_ reads and
         * returns the builder for chaining.
         */
        public SimpleTextFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public SimpleTextFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public SimpleTextFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public SimpleTextFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public SimpleTextFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public SimpleTextFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public SimpleTextFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        public SimpleTextFragment_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        public SimpleTextFragment_.FragmentBuilder_ content(String content) {
            args.putString("content", content);
            return this;
        }

    }

}
