/*
 * Reads intent extras into the activity's fields, binds its views and offers a typed intent
 * builder. onCreate registers with its own view-change notifier, injects the extras and runs
 * afterInject before the parent's onCreate, then sets the layout. Each setContentView overload
 * fires the notifier, which binds pager and indicator and calls afterViews, so the extras and the
 * adapter exist before any view code runs. Two UI methods are routed to the main thread, and
 * IntentBuilder_ stores extras under the same keys that injectExtras_ reads.
 */
package fr.zenberel.modules.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagesPagerActivity_
    extends ImagesPagerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys shared by IntentBuilder_ and injectExtras_.
     */
    public final static String CLICKED_POSITION_EXTRA = "clickedPosition";
    public final static String MENU_SHARE_IS_PRESENT_EXTRA = "menuShareIsPresent";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String URLS_EXTRA = "urls";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ lands on it; the previous
        // notifier is restored after the parent's onCreate.
        final OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Set after injection, so afterViews, reached through the overridden setContentView, sees
        // the extras and the adapter.
        setContentView(R.layout.lp_common_images_pager_fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // afterInject runs once per onCreate, after the extras are copied and before any content
        // view is set.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting the content view again rebinds the views and runs
        // afterViews again.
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

    public static ImagesPagerActivity_.IntentBuilder_ intent(Context context) {
        return new ImagesPagerActivity_.IntentBuilder_(context);
    }

    public static ImagesPagerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ImagesPagerActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
        "unchecked",
        "SameParameterValue"
    })
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings({
        "unchecked",
        "SameParameterValue"
    })
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        indicator = ((Indicator) hasViews.internalFindViewById(R.id.indicator));
        afterViews();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields: without them menuShareIsPresent stays false
        // and clickedPosition stays null, which afterViews then treats as 0.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(MENU_SHARE_IS_PRESENT_EXTRA)) {
                menuShareIsPresent = extras_.getBoolean(MENU_SHARE_IS_PRESENT_EXTRA);
            }
            if (extras_.containsKey(URLS_EXTRA)) {
                urls = extras_.getStringArrayList(URLS_EXTRA);
            }
            if (extras_.containsKey(CLICKED_POSITION_EXTRA)) {
                // Read as Serializable because the builder passes the boxed Integer, which may be
                // null.
                clickedPosition = ((Integer) extras_.getSerializable(CLICKED_POSITION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent only refreshes the fields; pager and indicator keep their state until
        // afterViews runs again.
        injectExtras_();
    }

    public void setLoadingState(final boolean active) {
        // Called directly on the main thread, otherwise posted there with no delay; unlike the
        // fragment's wrappers, there is no destroyed check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ImagesPagerActivity_.super.setLoadingState(active);
                }

            }
            , 0);
        }
    }

    /**
     * Same dispatch as setLoadingState, so the fragment transaction runs on the main thread.
     */
    protected void startFragmentWithTag(final String tag, final Fragment fragment, final boolean removeStack, final boolean isDrawerUpdateDisabled) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, removeStack, isDrawerUpdateDisabled);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ImagesPagerActivity_.super.startFragmentWithTag(tag, fragment, removeStack, isDrawerUpdateDisabled);
                }

            }
            , 0);
        }
    }

    /**
     * Each setter stores one extra under its key and returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImagesPagerActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImagesPagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the intent's context; the fragment is kept so that
            // startForResult can start from it.
            super(fragment.getActivity(), ImagesPagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When built from a fragment, the fragment starts the activity, so onActivityResult
            // reaches that fragment. An Activity context uses ActivityCompat with any options set
            // earlier. Any other context falls back to startActivity, which ignores requestCode
            // and returns no result.
            if (fragmentSupport_ != null) {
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

        public ImagesPagerActivity_.IntentBuilder_ sourceId(long sourceId) {
            return ((ImagesPagerActivity_.IntentBuilder_) super.extra(SOURCE_ID_EXTRA, sourceId));
        }

        public ImagesPagerActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return ((ImagesPagerActivity_.IntentBuilder_) super.extra(OVERIDED_TITLE_EXTRA, overidedTitle));
        }

        public ImagesPagerActivity_.IntentBuilder_ menuShareIsPresent(boolean menuShareIsPresent) {
            return ((ImagesPagerActivity_.IntentBuilder_) super.extra(MENU_SHARE_IS_PRESENT_EXTRA, menuShareIsPresent));
        }

        public ImagesPagerActivity_.IntentBuilder_ urls(ArrayList<String> urls) {
            return ((ImagesPagerActivity_.IntentBuilder_) super.extra(URLS_EXTRA, urls));
        }

        public ImagesPagerActivity_.IntentBuilder_ clickedPosition(Integer clickedPosition) {
            return ((ImagesPagerActivity_.IntentBuilder_) super.extra(CLICKED_POSITION_EXTRA, clickedPosition));
        }

    }

}
