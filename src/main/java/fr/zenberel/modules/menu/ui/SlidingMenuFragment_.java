/*
 * Extends SlidingMenuFragment to fill its fields from the fragment's argument Bundle, supply a
 * default layout, bind its view fields and keep some UI calls on the main thread. In onCreate,
 * init_ registers this object with a fragment-local notifier and injects the arguments before the
 * superclass runs. onCreateView keeps the root view. onViewCreated then fires the notifier, which
 * calls onViewChanged; that looks up each view field through internalFindViewById and calls
 * initViews. onDestroyView clears those fields and raises viewDestroyed_, so later
 * setLoadingState, showToast and redirectDataModel calls are dropped. FragmentBuilder_ writes the
 * same Bundle keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.menu.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.menu.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlidingMenuFragment_
    extends SlidingMenuFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: init_ registers this fragment on it during onCreate, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById searches only inside it.
     */
    private View contentView_;
    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_, so each value is
     * read back under the key it was written with.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String THEME_ID_ARG = "themeId";
    /**
     * One bean per exact class key; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    /**
     * Starts true, so UI-bound calls that arrive before onCreateView are ignored, just as after
     * onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in so that the registration in init_ lands on it;
        // the previous notifier is restored afterwards. Arguments are injected before
        // super.onCreate, so the superclass already sees the argument-backed fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        final T t = ((T) view.findViewById(id));
        return t;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the superclass takes precedence; the default layout is inflated only
        // when it returns null, with attachToRoot false because the container attaches the
        // returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_menu_sliding, container, false);
        }
        // Cleared only once a root view exists, so deferred UI calls can run from this point on.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass tears down first, while the view fields are still set; the fields are
        // then nulled and the flag is raised last.
        super.onDestroyView();
        contentView_ = null;
        list = null;
        filigrane = null;
        headerImage = null;
        searchEditText = null;
        shortcut1 = null;
        shortcut2 = null;
        divider = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view fields and runs initViews; this relies on onCreateView having already set
        // contentView_, otherwise every lookup yields null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SlidingMenuFragment_.FragmentBuilder_ builder() {
        return new SlidingMenuFragment_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when nothing was stored under exactly this class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves its field null; initViews runs only after
        // all seven fields are assigned.
        list = hasViews.internalFindViewById(R.id.list);
        filigrane = hasViews.internalFindViewById(R.id.filigrane);
        headerImage = hasViews.internalFindViewById(R.id.header_image);
        searchEditText = hasViews.internalFindViewById(R.id.searchEditText);
        shortcut1 = hasViews.internalFindViewById(R.id.shortcut1);
        shortcut2 = hasViews.internalFindViewById(R.id.shortcut2);
        divider = hasViews.internalFindViewById(R.id.divider);
        initViews();
    }

    private void injectFragmentArguments_() {
        // A null Bundle or an absent key leaves the field at its current value; for example, a
        // builder that never calls themeId leaves themeId untouched.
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
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once. From any other thread it is posted with a 0 ms
        // delay. Either way viewDestroyed_ is checked on the main thread when the call actually
        // runs, so a post that lands after onDestroyView does nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SlidingMenuFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch as setLoadingState; message and duration are captured as finals for the
        // posted runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SlidingMenuFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int numberOfParent, final Action action) {
        // Same main-thread dispatch and destroyed-view check, with all three arguments captured
        // for the deferred call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, numberOfParent, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SlidingMenuFragment_.super.redirectDataModel(baseItem, numberOfParent, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Collects values in the inherited args Bundle; each setter returns the builder so calls can
     * be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SlidingMenuFragment_.FragmentBuilder_, SlidingMenuFragment>
    {


        @Override
        public SlidingMenuFragment build() {
            // A new fragment is created on every build and is given the accumulated Bundle;
            // because it is this subclass, its onCreate reads the values back.
            SlidingMenuFragment_ fragment_ = new SlidingMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SlidingMenuFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

    }

}
