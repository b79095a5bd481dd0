/*
 * Shows a list of webcams in a fragment, adding view binding, argument loading and main-thread
 * dispatch to WebcamListFragment. onCreate installs this fragment's own OnViewChangedNotifier,
 * registers itself on it, copies the argument Bundle into inherited fields, and then puts the
 * previous notifier back. onCreateView keeps the root view and onViewCreated fires the notifier,
 * which calls onViewChanged to look up recyclerView and swipe and to set up the swipe layout. Four
 * UI callbacks are re-routed to the main thread and dropped once the view is destroyed.
 * FragmentBuilder_ writes arguments under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.webcam.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.webcam.R;
import fr.zenberel.modules.webcam.core.model.WebcamItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class WebcamListFragment_
    extends WebcamListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys. The builder and injectFragmentArguments_ use the same text as string literals
     * rather than these constants, so renaming a key means editing all three places.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Root of the fragment's view; null before onCreateView and after onDestroyView, and while it
     * is null internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class: putBean with a class already present replaces the earlier bean, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true, so UI calls that arrive before onCreateView are ignored; onCreateView sets it
     * to false and onDestroyView sets it back to true.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this one is swapped in first and the one it returned is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields are already filled when the base
        // class's onCreate reads them.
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
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; the root is kept here for the view lookups done in
        // onViewChanged.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base class is torn down first, then every reference into the old view hierarchy is
        // cleared so later lookups and dispatched calls see it as gone.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each registered listener, which here is this fragment, only after
        // the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups go through internalFindViewById on contentView_; a missing id leaves the
        // field null, and configureSwipeRefreshLayout is called only after swipe has been
        // assigned.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // Each key is checked on its own, so a key that is absent leaves its field at its default;
        // with no Bundle at all, nothing is changed.
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey("sourceIdArg")) {
                this.sourceId = args.getLong("sourceIdArg");
            }
            if (args.containsKey("moduleTitleArg")) {
                this.overrideTitle = args.getString("moduleTitleArg");
            }
            if (args.containsKey("moduleTopImage")) {
                this.topImage = args.getString("moduleTopImage");
            }
            if (args.containsKey("moduleFragmentArg")) {
                this.moduleMessage = ((LocalizedString) args.getParcelable("moduleFragmentArg"));
            }
            if (args.containsKey("customizable")) {
                this.isCustomizable = args.getBoolean("customizable");
            }
            if (args.containsKey("analytics")) {
                this.analytics = args.getString("analytics");
            }
            if (args.containsKey("themeId")) {
                this.themeId = args.getInt("themeId");
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread with no delay, and viewDestroyed_ is checked again inside the Runnable because
        // the view can be destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamListFragment_.this.viewDestroyed_) {
                        WebcamListFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String msg, final int length) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.showToast(msg, length);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamListFragment_.this.viewDestroyed_) {
                        WebcamListFragment_.super.showToast(msg, length);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int parentDepth, final Action overrideAction) {
        // Same pattern as setLoadingState: the call runs directly on the main thread, otherwise it
        // is posted there and skipped if the view is gone by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.redirectDataModel(item, parentDepth, overrideAction);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamListFragment_.this.viewDestroyed_) {
                        WebcamListFragment_.super.redirectDataModel(item, parentDepth, overrideAction);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(final List<WebcamItem> webcams, final DateTime expirationTime, final boolean inCache, final Exception error) {
        // A result delivered from a background thread after onDestroyView is dropped, so the base
        // class never binds data to views that have been cleared.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.onDataRetrieved(webcams, expirationTime, inCache, error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamListFragment_.this.viewDestroyed_) {
                        WebcamListFragment_.super.onDataRetrieved(webcams, expirationTime, inCache, error);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Collects arguments in the inherited args Bundle; build creates this subclass rather than the
     * base class, so the injection and dispatch wiring above apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebcamListFragment >
    {


        @Override
        public WebcamListFragment build() {
            WebcamListFragment_ fragment_ = new WebcamListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value under the key read back in injectFragmentArguments_;
         * calling a setter twice keeps only the last value.
         */
        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

    }

}
