/*
 * Extends the article activity with intent-extra injection, view-change callbacks and main-thread
 * dispatch, and supplies a builder for the intent that starts it. In onCreate the extras are
 * copied into fields before the parent's onCreate runs. Each setContentView call notifies this
 * object, which then runs afterViews, so the article and picker fields are already set when the
 * fragment is built. Replacing the intent reads the extras again. The nested builder writes the
 * same keys that injectExtras_ reads.
 */
package fr.zenberel.modules.article.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.model.item.Article;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleActivity_ extends ArticleActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This activity registers itself as a listener on this notifier during init_, while it is
     * installed as the current notifier; setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance registry behind getBean and putBean: lookups match the exact class, a second
     * put for the same class replaces the first, and an absent class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * The builder and injectExtras_ must use these same strings; all four have the same values as
     * the matching argument keys of the article fragment.
     */
    public final static String ARTICLE_EXTRA = "article";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String PICKER_EXTRA = "picker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored only after the parent's onCreate, which calls
        // setContentView and so already triggers afterViews through this notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This must come before super.onCreate, because the parent's setContentView leads to
        // afterViews, which reads article and picker.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public < T extends View >T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the views exist, so afterViews runs
        // once per call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArticleActivity_ .IntentBuilder_ intent(Context context) {
        return new ArticleActivity_ .IntentBuilder_(context);
    }

    /**
     * A builder made from a fragment sends startForResult through that fragment, so the result
     * goes back to it.
     */
    public static ArticleActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new ArticleActivity_ .IntentBuilder_(supportFragment);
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
     * Only keys that are present are read, so a missing key leaves its field unchanged; with no
     * extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(ARTICLE_EXTRA)) {
                // The cast throws ClassCastException if the extra holds a different Serializable
                // type.
                article = ((Article) extras_.getSerializable(ARTICLE_EXTRA));
            }
            if (extras_.containsKey(PICKER_EXTRA)) {
                picker = extras_.getBoolean(PICKER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The fields follow the new extras, but afterViews does not run again here, so a fragment
        // that was already added keeps the arguments it was built with.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The notifier calls this after each setContentView.
        afterViews();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // On the main thread the parent method runs at once. From any other thread it is posted to
        // the main thread with no delay, so the caller returns before the loading state changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ArticleActivity_ .super.setLoadingState(active);
                }
            }
            , 0L);
        }
    }

    @Override
    protected void startFragmentWithTag(final String fragmentTag, final Fragment fragment, final boolean animated, final boolean isNavigationDrawer) {
        // This uses the same dispatch as setLoadingState: it runs directly on the main thread and
        // is posted from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(fragmentTag, fragment, animated, isNavigationDrawer);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ArticleActivity_ .super.startFragmentWithTag(fragmentTag, fragment, animated, isNavigationDrawer);
                }
            }
            , 0L);
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ArticleActivity_ .IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ArticleActivity_ .class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // The context comes from the fragment's current host activity, and the fragment is
            // kept so that startForResult can use it.
            super(fragmentSupport.getActivity(), ArticleActivity_ .class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start delivers the result to that fragment. Otherwise an Activity context
            // starts for a result with any stored options, and any other context can only call
            // startActivity, with no request code and so no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ArticleActivity_ .IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public ArticleActivity_ .IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        public ArticleActivity_ .IntentBuilder_ article(Article article) {
            // The article is stored as a Serializable extra, which injectExtras_ reads back with
            // getSerializable and a cast.
            return super.extra(ARTICLE_EXTRA, ((Serializable) article));
        }

        public ArticleActivity_ .IntentBuilder_ picker(boolean picker) {
            return super.extra(PICKER_EXTRA, picker);
        }

    }

}
