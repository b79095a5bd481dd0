/*
 * Subclass of SearchResultFragment that fills its fields from fragment arguments, builds its
 * adapter, binds its views and routes UI-touching calls to the main thread. onCreate runs init_,
 * which reads the arguments bundle and registers for view callbacks. onViewCreated then fires
 * onViewChanged, which binds the recycler and swipe views. The viewDestroyed_ flag is false only
 * between onCreateView and onDestroyView, and it gates each wrapped call so that late callbacks
 * are dropped instead of touching missing views. FragmentBuilder_ writes the same argument keys
 * that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.menu.search.ui;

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
import fr.zenberel.modules.menu.R;
import fr.zenberel.modules.menu.search.ui.adapter.SearchResultAdapter_;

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

/**
 * Generated subclass of {@link SearchResultFragment} that injects arguments, views and beans
 * and runs UI callbacks on the main thread.
 */
public final class SearchResultFragment_
    extends SearchResultFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Each key is written by the builder method of the same name and read back by
     * injectFragmentArguments_; renaming only one side silently drops that argument.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String QUERY_ARG = "query";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Volatile because worker threads read it when deciding whether to post; it starts true so
     * wrapped calls made before the view exists do nothing.
     */
    private volatile boolean viewDestroyed_ = true;

    public SearchResultFragment_() {
        super();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration done inside init_ lands on it,
        // then restores the previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments and the adapter are already set when the
        // base class initialises.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView or after onDestroyView, because lookups go through the
     * stored content view.
     */
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here until onDestroyView the wrapped methods below actually run their work.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the fragment does not keep the destroyed hierarchy; any wrapped
        // call after this point is ignored.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The adapter is obtained here with the activity as context, so it exists before
        // afterViews attaches it to the list.
        adapter = SearchResultAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds recyclerView and swipe after the
        // base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T >T getBean(Class<T> clazz) {
        // Returns null for any class that was never put.
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Runs only after both fields have been assigned from the new view.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments every field keeps its default, so query stays null.
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                // Only keys that are present are copied; a missing key leaves the inherited field
                // unchanged rather than resetting it.
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(TOP_IMAGE_ARG)) {
                topImage = args.getString(TOP_IMAGE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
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
            if (args.containsKey(QUERY_ARG)) {
                query = args.getString(QUERY_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Each override below follows the same pattern. On the main thread the call runs at once
        // if the view is alive. Otherwise it is posted to the UI thread with no delay, and the
        // flag is checked again when the task runs, because the view can be destroyed between
        // posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final java.lang.String resId, final int delay) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(resId, delay);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.showToast(resId, delay);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem data, final int delay, final Action termActions) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(data, delay, termActions);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.redirectDataModel(data, delay, termActions);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(final List<BaseItem> data, final DateTime expirationDate, final boolean fromCache, final Exception error) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                // A search answer that arrives while the view is gone is discarded here, so the
                // list is only filled by a later load.
                super.onDataRetrieved(data, expirationDate, fromCache, error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.onDataRetrieved(data, expirationDate, fromCache, error);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception reason) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(reason);
            }
        } else {
            // Errors are dropped the same way when the view is gone, so no error state is shown on
            // a destroyed screen.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.onDataNotRetrieved(reason);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void refreshSearch(final List<BaseItem> dataActions) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                // Refreshes triggered by typing follow the same rule, so the adapter is not
                // touched after the view is destroyed.
                super.refreshSearch(dataActions);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.refreshSearch(dataActions);
                    }
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchResultFragment>
    {


        @Override
        public SearchResultFragment build() {
            // Instantiates this subclass, not the base fragment, so argument injection and
            // main-thread routing apply to the built fragment.
            SearchResultFragment_ fragment_ = new SearchResultFragment_();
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

        public FragmentBuilder_ query(String query) {
            // Example: builder().query("news").build() stores "news" under "query". onCreate then
            // copies it into the query field, so load searches for it and the SearchView shows it.
            args.putString(QUERY_ARG, query);
            return this;
        }

    }

}
