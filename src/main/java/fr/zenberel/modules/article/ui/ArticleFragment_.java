/*
 * Extends the article fragment with argument injection, view-lifecycle tracking, main-thread
 * dispatch for its UI callbacks, and a builder that packs arguments into a Bundle. onCreate copies
 * the arguments into fields and registers this fragment with its own notifier, and onViewCreated
 * later fires that notifier, which runs afterViews. onCreateView inflates the article layout when
 * the parent returns no view and marks the view as live; onDestroyView marks it gone. The
 * overridden callbacks always run on the main thread and are dropped while no view exists, so
 * results that arrive after the view is destroyed are ignored.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleFragment_ extends ArticleFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This holds the root view returned by onCreateView and is cleared in onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * It starts true because no view exists until onCreateView; it is set false there and true
     * again in onDestroyView, and each dispatching override checks it.
     */
    private volatile boolean viewDestroyed_ = true;

    /**
     * The builder and injectFragmentArguments_ share these keys. SOURCE_ID_ARG,
     * OVERRIDE_TITLE_ARG, ARTICLE_ARG and PICKER_ARG have the same values as the activity's extra
     * keys.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String ARTICLE_ARG = "article";
    public final static String IMPORT_ID_ARG = "importId";
    public final static String PICKER_ARG = "picker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only while init_ registers with it. Unlike in the activity,
        // the views come later, so afterViews runs from onViewCreated and not during onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The arguments are injected before the parent's onCreate, so the fields are already set
        // while it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public < T extends View >T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root to search, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply the view. Only when it returns null is the article layout
        // inflated, with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_article_fragment, container, false);
        }
        // From here on, the dispatching overrides deliver their calls.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and setting the flag makes both later calls and tasks already posted
        // skip their work.
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires afterViews once per created view, and afterViews then reads the new view
        // through getView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArticleFragment_ .FragmentBuilder_ builder() {
        return new ArticleFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public < T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public < T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Only keys that are present are read, so missing keys keep their field values; a null Bundle
     * changes nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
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
                // The cast throws ClassCastException if the Parcelable under this key is not a
                // LocalizedString.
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
            if (args.containsKey(ARTICLE_ARG)) {
                // The cast throws ClassCastException if the stored Serializable is not an Article.
                article = ((Article) args.getSerializable(ARTICLE_ARG));
            }
            if (args.containsKey(IMPORT_ID_ARG)) {
                importId = args.getString(IMPORT_ID_ARG);
            }
            if (args.containsKey(PICKER_ARG)) {
                picker = args.getBoolean(PICKER_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // The overrides below share one pattern. On the main thread the parent runs at once if the
        // view is live. From any other thread the call is posted with no delay, and the live check
        // happens when the posted task runs, so a view destroyed in between drops the call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_ .super.setLoadingState(active);
                    }
                }
            }
            , 0L);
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
                        ArticleFragment_ .super.showToast(message, duration);
                    }
                }
            }
            , 0L);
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
                        ArticleFragment_ .super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }
            }
            , 0L);
        }
    }

    @Override
    protected void onDataLoaded(final Article data) {
        // Article manager results reach the display through here: whatever thread the callback
        // comes on, the parent's onDataLoaded runs on the main thread and only while a view
        // exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataLoaded(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_ .super.onDataLoaded(data);
                    }
                }
            }
            , 0L);
        }
    }

    @Override
    protected void onDataError(final Exception error) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // An error that arrives after onDestroyView is discarded instead of updating the old
            // view's state.
            if (!viewDestroyed_) {
                super.onDataError(error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_ .super.onDataError(error);
                    }
                }
            }
            , 0L);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs on each onViewCreated, so afterViews, and with it load, runs again whenever
        // the view is recreated. For example, on return from the back stack a complete article is
        // redrawn without a fetch.
        afterViews();
    }

    /**
     * Its setters write into the inherited args Bundle, and build creates a new fragment with that
     * Bundle as its arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ArticleFragment_.FragmentBuilder_, ArticleFragment>
    {


        @Override
        public ArticleFragment build() {
            ArticleFragment_ fragment_ = new ArticleFragment_();
            // The arguments have to be set before the fragment is added, because
            // injectFragmentArguments_ reads them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ArticleFragment_ .FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ article(Article article) {
            // It is stored as a Serializable and read back with getSerializable and a cast to
            // Article.
            args.putSerializable(ARTICLE_ARG, ((Serializable) article));
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ importId(String importId) {
            // A non-empty import id makes load fetch by import id even when an article is also
            // given.
            args.putString(IMPORT_ID_ARG, importId);
            return this;
        }

        public ArticleFragment_ .FragmentBuilder_ picker(boolean picker) {
            // When true, afterViews enables the add-to-dashboard button; when false, it hides the
            // button.
            args.putBoolean(PICKER_ARG, picker);
            return this;
        }

    }

}
