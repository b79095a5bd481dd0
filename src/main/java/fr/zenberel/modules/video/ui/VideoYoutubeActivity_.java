/*
 * Starts the video screen and prepares it before its views appear. An IntentBuilder_ puts the
 * source id, title and video id into the intent. onCreate copies them into fields before the
 * parent onCreate runs. Setting the content view then notifies onViewChanged, which looks up the
 * toolbar and player and calls afterViews. The class also stores beans in a map keyed by class,
 * and it moves setLoadingState and startFragmentWithTag calls made on other threads onto the main
 * thread.
 */
package fr.zenberel.modules.video.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import fr.zenberel.modules.video.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoYoutubeActivity_
    extends VideoYoutubeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder's setters, which write the extras, and injectExtras_,
     * which reads them.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String VIDEO_ID_EXTRA = "videoId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so that init_ registers this activity with it,
        // and the previous notifier is restored after the parent onCreate. Extras are injected
        // before the parent onCreate, so videoId is set before any view setup. The layout is set
        // last, which triggers onViewChanged and then afterViews.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.video_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies the listeners, so every call binds the views again
        // and runs afterViews again.
        super.setContentView(layoutResID);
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

    public static VideoYoutubeActivity_.IntentBuilder_ intent(Context context) {
        return new VideoYoutubeActivity_.IntentBuilder_(context);
    }

    public static VideoYoutubeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VideoYoutubeActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class. The unchecked cast holds only
        // because putBean takes a bean of the key's type.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        videoPlayer = ((YouTubePlayerView) hasViews.internalFindViewById(R.id.videoPlayer));
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras bundle, or a missing key, the fields keep their current values. getLong
        // is used only after containsKey, so an absent source id never becomes 0.
        if (extras_ != null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = (extras_.getLong(SOURCE_ID_EXTRA));
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = (extras_.getString(OVERIDED_TITLE_EXTRA));
            }
            if (extras_.containsKey(VIDEO_ID_EXTRA)) {
                videoId = (extras_.getString(VIDEO_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed here. The player is not set up again, because afterViews
        // is not called.
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // A call on the main thread runs at once. A call from any other thread is posted to the UI
        // thread with an empty id and no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoYoutubeActivity_.super.setLoadingState(active);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void startFragmentWithTag(final String fragmentTag, final Fragment newFragment, final boolean animate, final boolean onlyFocusIfBeingNavigatingOrBeingTablet) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(fragmentTag, newFragment, animate, onlyFocusIfBeingNavigatingOrBeingTablet);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoYoutubeActivity_.super.startFragmentWithTag(fragmentTag, newFragment, animate, onlyFocusIfBeingNavigatingOrBeingTablet);
                }

            }
            , 0L);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoYoutubeActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoYoutubeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment is the context. The fragment is kept so that
            // results are delivered to it.
            super(fragment.getActivity(), VideoYoutubeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment starts the activity when one was given, so the result arrives in its
            // onActivityResult. A non-activity context cannot receive results, so it starts the
            // activity plainly and the request code is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain a transition call after the start.
            return new PostActivityStarter(context);
        }

        public VideoYoutubeActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public VideoYoutubeActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        public VideoYoutubeActivity_.IntentBuilder_ videoId(String videoId) {
            return super.extra(VIDEO_ID_EXTRA, videoId);
        }

    }

}
