/*
 * Wires AdFragment to its layout, arguments and AdManager through the AndroidAnnotations API, and
 * routes some UI calls onto the main thread. onCreate reads the arguments and obtains adManager
 * before the parent's onCreate runs, and onCreateView inflates the layout. onViewCreated fires the
 * view-changed notifier, which calls onViewChanged to bind the image and click listeners and then
 * run afterViews. viewDestroyed_ is false only between onCreateView and onDestroyView and gates
 * the UI methods that may be called from other threads. FragmentBuilder_ writes the same argument
 * keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.app;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdFragment_
    extends AdFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Starts true, so UI calls made before the first onCreateView are dropped. It is volatile
     * because background threads read it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in only around init_, so registerOnViewChangedListener
        // attaches this fragment to its own notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and adManager are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after onDestroyView, so onViewChanged skips
        // binding views that are missing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it provides one. Otherwise the ad layout is inflated
        // without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_app_ad_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view references lets the view hierarchy be released while the fragment
        // instance lives on.
        image = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        adManager = AdManager_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, so afterViews runs again each time the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AdFragment_.FragmentBuilder_ builder() {
        return new AdFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put, and the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either view may be absent from the layout, so each listener is attached only when its
        // view is found.
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        View view_close_button = hasViews.internalFindViewById(R.id.close_button);
        if (image != null) {
            image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdFragment_.this.onImageClick();
                }

            }
            );
        }
        if (view_close_button != null) {
            view_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdFragment_.this.onCloseButtonClick();
                }

            }
            );
        }
        // Runs after image is assigned, because afterViews loads into it.
        afterViews();
    }

    /**
     * Only keys present in the bundle overwrite fields, and absent keys leave the parent's
     * defaults. The key strings match the ARG constants and FragmentBuilder_.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("sourceIdArg")) {
                sourceId = ((long) args.getLong("sourceIdArg"));
            }
            if (args.containsKey("moduleTitleArg")) {
                overrideTitle = args.getString("moduleTitleArg");
            }
            if (args.containsKey("moduleTopImage")) {
                topImage = args.getString("moduleTopImage");
            }
            if (args.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args.getParcelable("moduleFragmentArg"));
            }
            if (args.containsKey("customizable")) {
                isCustomizable = args.getBoolean("customizable");
            }
            if (args.containsKey("analytics")) {
                analytics = args.getString("analytics");
            }
            if (args.containsKey("themeId")) {
                themeId = ((int) args.getInt("themeId"));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once, and from any other thread it is posted with
        // zero delay. In both paths viewDestroyed_ is checked when the call actually runs, so a
        // call queued before the view is destroyed is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AdFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String pMessage, final int pDuration) {
        // Same threading and view check as setLoadingState.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(pMessage, pDuration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AdFragment_.super.showToast(pMessage, pDuration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem pItemForRedirect, final int popNumberItem, final Action pMapNavigationAction) {
        // Same threading and view check as setLoadingState.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(pItemForRedirect, popNumberItem, pMapNavigationAction);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AdFragment_.super.redirectDataModel(pItemForRedirect, popNumberItem, pMapNavigationAction);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void openAdLink() {
        // Unlike the methods above, this one makes no viewDestroyed_ check, so the browser is
        // launched even when there is no view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.openAdLink();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AdFragment_.super.openAdLink();
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AdFragment_.FragmentBuilder_, AdFragment>
    {


        @Override
        public AdFragment build() {
            // The fragment is created with the no-argument constructor and receives the builder's
            // bundle. Its fields are filled from that bundle later, in onCreate.
            AdFragment_ fragment_ = new AdFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AdFragment_.FragmentBuilder_ sourceId(long sourceId) {
            // Each setter writes one key and returns the builder for chaining. A value set twice
            // keeps the last one.
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public AdFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public AdFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public AdFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public AdFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public AdFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public AdFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

    }

}
