/*
 * Subclass of FullScreenImageFragment that performs the wiring its annotations request. It reads
 * fragment arguments into fields, then finds titleText and pictureImage once the view exists and
 * calls afterViews. It also inflates and routes the share menu, runs menuShare on a background
 * executor, and moves three UI methods onto the main thread. Instances come from FragmentBuilder_,
 * which stores values in the arguments Bundle under the keys that injectFragmentArguments_ reads
 * back during onCreate. viewDestroyed_ records whether a view exists and gates work posted to the
 * main thread.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Photo;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullScreenImageFragment_ extends FullScreenImageFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Bundle keys shared by FragmentBuilder_ when writing and injectFragmentArguments_ when
     * reading; changing a key on only one side loses that argument.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MENU_SHARE_IS_PRESENT_ARG = "menuShareIsPresent";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String PHOTO_ARG = "photo";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TITLE_ARG = "title";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String URL_ARG = "url";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true because no view exists before onCreateView. It is volatile so that a write made
     * on one thread is seen by the others.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's own notifier is made current while init_ runs, so
        // registerOnViewChangedListener attaches the fragment to it. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields already hold their values
        // while the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made at those times
        // leave the view fields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass supplies no view, the fragment's layout is inflated here without
        // attaching it to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.common_fullscreen_image_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the view and bound widgets makes later lookups return null. Setting
        // viewDestroyed_ makes pending main-thread work skip itself.
        contentView_ = null;
        titleText = null;
        pictureImage = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here calls onViewChanged, so the views are bound and afterViews runs once for
        // each newly created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FullScreenImageFragment_.FragmentBuilder_ builder() {
        return new FullScreenImageFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts rely on titleText being a TextView and pictureImage a TouchImageView in the
        // layout. afterViews must come after both lookups because it uses them.
        titleText = (TextView) hasViews.internalFindViewById(R.id.titleText);
        pictureImage = (TouchImageView) hasViews.internalFindViewById(R.id.pictureImage);
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the Bundle overwrite fields. So an absent menuShareIsPresent keeps
        // its default of true, and an absent title stays null.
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
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
            if (args.containsKey(PHOTO_ARG)) {
                photo = ((Photo) args.getSerializable(PHOTO_ARG));
            }
            if (args.containsKey(MENU_SHARE_IS_PRESENT_ARG)) {
                menuShareIsPresent = args.getBoolean(MENU_SHARE_IS_PRESENT_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.lp_common_share, menu);
        // The share item is stored before super is called so that onPrepareOptionsMenu can hide it
        // when menuShareIsPresent is false.
        menuShare = menu.findItem(R.id.menuShare);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting the share item starts the background share and reports the event as handled;
        // every other item goes to the superclass.
        if (item.getItemId() == R.id.menuShare) {
            menuShare();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread with no delay. In both paths it is skipped if the view has been destroyed,
        // checked at the moment it would run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullScreenImageFragment_.super.setLoadingState(active);
                    }
                }
            }
                    , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Uses the same main-thread routing and destroyed-view check as setLoadingState.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullScreenImageFragment_.super.showToast(message, duration);
                    }
                }
            }
                    , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem newFragment, final int menuIndex, final Action action) {
        // Uses the same main-thread routing and destroyed-view check as setLoadingState, passing
        // all three arguments through unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(newFragment, menuIndex, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullScreenImageFragment_.super.redirectDataModel(newFragment, menuIndex, action);
                    }
                }
            }
                    , 0);
        }
    }

    @Override
    void menuShare() {
        // The superclass's menuShare runs on BackgroundExecutor instead of the calling thread. Any
        // Throwable it throws is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FullScreenImageFragment_.super.menuShare();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments into the inherited args Bundle through chained setters, each of which
     * returns the builder.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FullScreenImageFragment_.FragmentBuilder_, FullScreenImageFragment> {


        @Override
        public FullScreenImageFragment build() {
            // build creates this subclass rather than FullScreenImageFragment itself, so argument
            // injection and view binding take effect. The Bundle is attached before the fragment
            // is returned.
            FullScreenImageFragment_ fragment_ = new FullScreenImageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FullScreenImageFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        /**
         * LocalizedString is stored as a Parcelable and Photo as a Serializable, matching how
         * injectFragmentArguments_ reads each back.
         */
        public FullScreenImageFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FullScreenImageFragment_.FragmentBuilder_ photo(Photo photo) {
            args.putSerializable(PHOTO_ARG, photo);
            return this;
        }

        /**
         * Passing false makes onPrepareOptionsMenu hide the share item.
         */
        public FullScreenImageFragment_.FragmentBuilder_ menuShareIsPresent(boolean menuShareIsPresent) {
            args.putBoolean(MENU_SHARE_IS_PRESENT_ARG, menuShareIsPresent);
            return this;
        }
    }
}
