/*
 * Extends ModuleSuperFragment with the wiring the base class relies on: it reads fragment
 * arguments into fields, finds the header views once the view exists and then calls afterViews(),
 * and routes several UI methods onto the main thread. During onCreate it installs its own
 * OnViewChangedNotifier so the registration in init_ lands on it; onViewCreated later fires that
 * notifier, which calls onViewChanged. A volatile viewDestroyed_ flag, cleared in onCreateView and
 * set in onDestroyView, turns each wrapped UI call into a no-op once the view is gone.
 * FragmentBuilder_ creates instances whose arguments use the same keys that
 * injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.supermodule.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleSuperFragment_
    extends ModuleSuperFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys: the builder setters write under these names and injectFragmentArguments_
     * reads the same names, so both sides must stay in step.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String HEADER_RES_ARG = "headerRes";
    public static final String IMG_FILE_ARG = "imgFile";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Root view from onCreateView; null before creation and after onDestroyView, when
     * internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Starts true, so wrapped UI calls made before the first onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own while init_ registers listeners,
        // then restored, so the registration targets onViewChangedNotifier_ only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so fields such as sourceId and headerRes
        // are already set when base-class creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Header view references are dropped with the view and found again in onViewChanged when a
        // new view is created.
        superImage = null;
        descriptionText = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated and leads to onViewChanged, which binds the header
        // views and calls afterViews, so a load starts each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleSuperFragment_.FragmentBuilder_ builder() {
        return new ModuleSuperFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean of that class was stored with putBean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are found through internalFindViewById on contentView_; refreshHeader
        // dereferences them, so the layout must contain superImage and descriptionText.
        superImage = ((ImageView) hasViews.internalFindViewById(R.id.superImage));
        descriptionText = ((TextView) hasViews.internalFindViewById(R.id.descriptionText));
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Each field is set only when its key is present, so a missing key keeps the field's
        // default; for example headerRes stays 0 and later becomes widget_placeholder.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(TOP_IMAGE_ARG)) {
                topImage = args_.getString(TOP_IMAGE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(THEME_ID_ARG)) {
                themeId = args_.getInt(THEME_ID_ARG);
            }
            if (args_.containsKey(IMG_FILE_ARG)) {
                imgFile = args_.getString(IMG_FILE_ARG);
            }
            if (args_.containsKey(HEADER_RES_ARG)) {
                headerRes = args_.getInt(HEADER_RES_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread with no delay through UiThreadExecutor. Both paths skip the call when the view is
        // destroyed, checked at the moment it would run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleSuperFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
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
                        ModuleSuperFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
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
                        ModuleSuperFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setConfiguration(final SuperModuleConfiguration data) {
        // Same routing as setLoadingState; because onDataRetrieved calls setConfiguration, a
        // result arriving after onDestroyView is dropped instead of reaching header views that
        // have been set to null.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setConfiguration(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleSuperFragment_.super.setConfiguration(data);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void refreshHeader(final SuperModuleConfiguration data) {
        // When reached from the wrapped setConfiguration this is already on the main thread, so it
        // runs directly after a second viewDestroyed_ check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshHeader(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleSuperFragment_.super.refreshHeader(data);
                    }
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleSuperFragment_.FragmentBuilder_, ModuleSuperFragment>
    {


        @Override
        public ModuleSuperFragment build() {
            // Builds the generated subclass, so argument injection and view wiring take effect
            // even though the return type is the base class.
            ModuleSuperFragment_ fragment_ = new ModuleSuperFragment_();
            // args collects the values from the setter calls below; they must be set before the
            // fragment is created by the system, because injection reads getArguments during
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ModuleSuperFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ imgFile(String imgFile) {
            args.putString(IMG_FILE_ARG, imgFile);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ headerRes(int headerRes) {
            args.putInt(HEADER_RES_ARG, headerRes);
            return this;
        }

    }

}
