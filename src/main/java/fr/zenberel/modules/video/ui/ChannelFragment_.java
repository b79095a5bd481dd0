/*
 * Subclass that ties ChannelFragment into the Android lifecycle. onCreate copies the argument
 * bundle into the fields, onViewCreated looks up the list and swipe views, and the overridden UI
 * callbacks move onto the main thread. viewDestroyed_ is shared by all of them: it turns false in
 * onCreateView and true again in onDestroyView, and any UI call that finds it true is dropped.
 * FragmentBuilder_ writes the same bundle keys that injectFragmentArguments_ reads, so the
 * arguments only arrive when instances are made through builder().
 */
package fr.zenberel.modules.video.ui;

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
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.model.Playlist;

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

public final class ChannelFragment_
    extends ChannelFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for the arguments. Each string equals the literal used by FragmentBuilder_ and
     * by injectFragmentArguments_.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String CHANNEL_ID_ARG = "channelId";
    public final static String PLATFORM_ARG = "platform";
    /**
     * Notifier owned by this instance. It holds the listener registered in init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Store behind getBean and putBean, keyed by class, so it keeps at most one object per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true, so callbacks that arrive before onCreateView are dropped. It is volatile
     * because background threads read it before they post work to the main thread.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around init_, so registerOnViewChangedListener attaches
        // this fragment to its own notifier. The notifier that was active before is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields are already set when the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?(null):((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the superclass alone; nothing is inflated here if it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view references are cleared only after super, so the base class can still use them
        // while it tears down. After that the fragment no longer holds the old view hierarchy.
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
        // Fires onViewChanged, which binds recyclerView and swipe. This is the first point at
        // which those fields are set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChannelFragment_.FragmentBuilder_ builder() {
        return new ChannelFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends Object> T getBean(Class<T> beanClass) {
        // Unchecked cast. It returns null when nothing was stored for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Called after both lookups, so it works on the swipe view of the current layout.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A field is overwritten only when its key is present, so an absent key leaves the field's
        // default, and a null bundle changes nothing. For example, a bundle holding only
        // "platform" = "youtube" sets platform and leaves channelId null.
        if (args_ != null) {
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
            if (args_.containsKey("channelId")) {
                channelId = args_.getString("channelId");
            }
            if (args_.containsKey("platform")) {
                platform = args_.getString("platform");
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once if the view is alive. From any other thread it
        // is posted instead, and viewDestroyed_ is checked again when it runs, because the view
        // may be gone by then. The four wrappers below follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            // The empty task id and the 0 delay put the runnable on the main thread as soon as
            // possible.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0);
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
                        ChannelFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int toRemove, final Action overrideAction) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, toRemove, overrideAction);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.redirectDataModel(baseItem, toRemove, overrideAction);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onDataRetrieved(final List<Playlist> data, final DateTime expirationDate, final boolean isUpToDate, final Exception fetchError) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, expirationDate, isUpToDate, fetchError);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.onDataRetrieved(data, expirationDate, isUpToDate, fetchError);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception error) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.onDataNotRetrieved(error);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Collects arguments into the builder's bundle. build attaches that bundle to a new instance,
     * and the instance's onCreate reads it back later.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChannelFragment_.FragmentBuilder_, ChannelFragment>
    {


        @Override
        public ChannelFragment build() {
            ChannelFragment_ fragment_ = new ChannelFragment_();
            // Values set here are read by injectFragmentArguments_ only when onCreate runs, not at
            // this point.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChannelFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public ChannelFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public ChannelFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public ChannelFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public ChannelFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public ChannelFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public ChannelFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        /**
         * For example, channelId("abc").platform("dailymotion") stores two string entries, which
         * become the channelId and platform fields.
         */
        public ChannelFragment_.FragmentBuilder_ channelId(String channelId) {
            args.putString("channelId", channelId);
            return this;
        }

        public ChannelFragment_.FragmentBuilder_ platform(String platform) {
            args.putString("platform", platform);
            return this;
        }

    }

}
