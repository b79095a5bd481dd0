/*
 * Concrete WebcamImageFragment that gets instantiated. At onCreate it copies the Bundle arguments
 * into the parent's fields. Once the view exists, it finds titleText and pictureImage and then
 * calls afterViews. It sends UI-bound methods to the main thread and runs retrievePictureUrl on a
 * background executor. The viewDestroyed_ flag is false only between onCreateView and
 * onDestroyView, and each UI-bound override drops its call while the flag is set. FragmentBuilder_
 * creates the fragment with its arguments.
 */
package fr.zenberel.modules.webcam.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.common.ui.TouchImageView;
import fr.zenberel.modules.webcam.R;
import fr.zenberel.modules.webcam.core.model.WebcamItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebcamImageFragment_
    extends WebcamImageFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These Bundle keys are written by FragmentBuilder_ and read by injectFragmentArguments_. A
     * key changed on one side only leaves that field unset.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String WEBCAM_ARG = "webcam";
    public static final String WEBCAM_ITEM_ARG = "webcamItem";
    /**
     * Root view returned by onCreateView. internalFindViewById searches under it and returns null
     * once onDestroyView clears it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean for the same class replaces the first one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true, so UI-bound calls made before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ registers the listener, so the
        // registration lands on it. The previous notifier is restored afterwards. Arguments are
        // injected before super.onCreate, so the parent already sees sourceId and the other
        // fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply a view. Only when it returns null is
        // common_fullscreen_image_fragment inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.common_fullscreen_image_fragment, container, false);
        }
        // From here on, UI-bound calls are allowed to run.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references and raising the flag makes runnables that are still queued
        // skip their UI work.
        contentView_ = null;
        titleText = null;
        pictureImage = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and calls afterViews, only after the parent's
        // own onViewCreated has run.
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
        // Both views are looked up under contentView_. An id missing from the layout leaves its
        // field null.
        titleText = ((TextView) hasViews.internalFindViewById(R.id.titleText));
        pictureImage = ((TouchImageView) hasViews.internalFindViewById(R.id.pictureImage));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // Each field is set only when its key is present, so an absent key keeps the field's
        // current value.
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                this.sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                this.overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(TOP_IMAGE_ARG)) {
                this.topImage = args.getString(TOP_IMAGE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                this.moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                this.isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                this.analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(THEME_ID_ARG)) {
                this.themeId = args.getInt(THEME_ID_ARG);
            }
            if (args.containsKey(WEBCAM_ARG)) {
                this.webcam = ((Webcam) args.getSerializable(WEBCAM_ARG));
            }
            if (args.containsKey(WEBCAM_ITEM_ARG)) {
                this.webcamItem = ((WebcamItem) args.getSerializable(WEBCAM_ITEM_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once. From any other thread it is posted to the main
        // thread with no delay. The viewDestroyed_ check is repeated inside the runnable because
        // the view may be destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamImageFragment_.this.viewDestroyed_) {
                        WebcamImageFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String msg, final int length) {
        // Same rule as setLoadingState: a toast requested after the view is gone is dropped, not
        // deferred.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.showToast(msg, length);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamImageFragment_.this.viewDestroyed_) {
                        WebcamImageFragment_.super.showToast(msg, length);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int parentDepth, final Action overrideAction) {
        // Same rule: a navigation request made after the view is destroyed is lost.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.redirectDataModel(item, parentDepth, overrideAction);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamImageFragment_.this.viewDestroyed_) {
                        WebcamImageFragment_.super.redirectDataModel(item, parentDepth, overrideAction);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception error) {
        // The cache may report a failure from any thread. This override makes the parent's
        // stateDelegate.error call run on the main thread, and only while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.onDataNotRetrieved(error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamImageFragment_.this.viewDestroyed_) {
                        WebcamImageFragment_.super.onDataNotRetrieved(error);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void showPicture(final String name, final String url) {
        // The background body of retrievePictureUrl calls this method, so the posting branch is
        // the one normally taken.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed_) {
                super.showPicture(name, url);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebcamImageFragment_.this.viewDestroyed_) {
                        WebcamImageFragment_.super.showPicture(name, url);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void retrievePictureUrl(final WebcamItem item) {
        // The parent's body, including reading the URL over the network, runs on
        // BackgroundExecutor. Anything it throws goes to the default uncaught-exception handler
        // instead of setting the screen's error state.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebcamImageFragment_.super.retrievePictureUrl(item);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in the inherited args Bundle. Each setter returns the builder for
     * chaining and overwrites any earlier value for the same key.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebcamImageFragment >
    {


        @Override
        public WebcamImageFragment build() {
            // Builds the subclass, not WebcamImageFragment, so the view binding, argument
            // injection and thread routing above apply.
            WebcamImageFragment_ fragment_ = new WebcamImageFragment_();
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

        /**
         * Set at least one of webcam or webcamItem: afterViews reads the webcam's id whenever
         * webcamItem is absent.
         */
        public FragmentBuilder_ webcam(Webcam webcam) {
            args.putSerializable(WEBCAM_ARG, webcam);
            return this;
        }

        public FragmentBuilder_ webcamItem(WebcamItem webcamItem) {
            args.putSerializable(WEBCAM_ITEM_ARG, webcamItem);
            return this;
        }

    }

}
