/*
 * Subclass of CategoryPickerActivity that wires in its dependencies and launch arguments. Before
 * the parent's onCreate runs, init_ fetches the CategoryUserPreferenceManager instance and copies
 * intent extras into sourceId, overidedTitle and widgetId. It relays each setContentView to a
 * view-change notifier, keeps a bean map keyed by class, and forces setLoadingState and
 * startFragmentWithTag onto the main thread. IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, so an activity started through it receives its arguments.
 */
package fr.zenberel.modules.common.category.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.category.CategoryUserPreferenceManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryPickerActivity_
    extends CategoryPickerActivity
    implements HasViews, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * These keys are shared by IntentBuilder_ and injectExtras_; changing one side alone breaks
     * the link between sender and receiver.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String WIDGET_ID_EXTRA = "widgetIdArg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed as the current one while init_ and the parent's
        // onCreate run, then the previous one is restored, so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ comes before super.onCreate so the preference manager and the extras are in place
        // for anything the parent does during creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        categoryUserPreferenceManager = CategoryUserPreferenceManager_.getInstance_(this, null);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView forms notify the listeners registered on onViewChangedNotifier_
        // once the new content is set.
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

    public static CategoryPickerActivity_.IntentBuilder_ intent(Context context) {
        return new CategoryPickerActivity_.IntentBuilder_(context);
    }

    public static CategoryPickerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CategoryPickerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class; the cast relies on putBean having
        // stored a matching type.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, ((Object) bean));
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys present in the bundle overwrite fields, so a missing extra keeps the field's
        // previous or default value.
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(WIDGET_ID_EXTRA)) {
                widgetId = extras_.getInt(WIDGET_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-runs extra injection, so the fields follow the new intent.
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean isLoading) {
        // Calls from the main thread run at once. Calls from other threads are posted to the main
        // thread with zero delay, so the loading state may change after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(isLoading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    CategoryPickerActivity_.super.setLoadingState(isLoading);
                }
            }
            , 0L);
        }
    }

    @Override
    protected void startFragmentWithTag(final String tag, final Fragment fragment, final boolean isReplace, final boolean isMainContent) {
        // Same main-thread rule as setLoadingState, applied to fragment transactions.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, isReplace, isMainContent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    CategoryPickerActivity_.super.startFragmentWithTag(tag, fragment, isReplace, isMainContent);
                }
            }
            , 0L);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CategoryPickerActivity_.IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, CategoryPickerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CategoryPickerActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A builder made from a fragment starts from the fragment, so the fragment's
            // onActivityResult gets the result. Otherwise an Activity context starts for a result
            // with lastOptions, and any other context starts plainly, leaving requestCode unused.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public CategoryPickerActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public CategoryPickerActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        public CategoryPickerActivity_.IntentBuilder_ widgetId(int widgetId) {
            return super.extra(WIDGET_ID_EXTRA, widgetId);
        }
    }

}
