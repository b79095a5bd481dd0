/*
 * Extends InformListFragment to read the fragment arguments into its fields, bind the recycler
 * view and swipe layout once the view exists, and run a set of UI methods on the main thread only
 * while the view is alive. onCreate injects the arguments and registers this fragment as a
 * view-change listener; onViewCreated then fires onViewChanged, which looks up the views through
 * contentView_. The viewDestroyed_ flag, set on view creation and destruction, gates the wrapped
 * methods. FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.inform.ui;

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
import fr.zenberel.modules.inform.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformListFragment_
		extends InformListFragment
		implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ (writing) and injectFragmentArguments_ (reading);
     * changing one string breaks the round trip.
     */
    public final static String AUTHENTICATED_ARG = "authenticated";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map< Class< ? > , Object > beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only while init_ runs, so the listener registration lands on
		// this fragment's notifier; the previous one is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so the argument fields are already set when the parent
		// class's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	/**
	 * Returns null before onCreateView or after onDestroyView, because the lookup goes through
	 * contentView_.
	 */
	public <T extends View >T internalFindViewById(int id) {
		View view;
		view = contentView_;
		if (view == null) {
            return (null) ;
		}
		return ((T) view.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// From here on the wrapped UI methods run instead of being dropped.
		viewDestroyed_ = false ;
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        contentView_ = null ;
		// Views are cleared and the flag set so that tasks still queued for the main thread skip
		// their work.
		recyclerView = null ;
		swipe = null ;
		viewDestroyed_ = true ;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, which binds the views from contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

	/**
	 * Beans are kept by class; getBean returns null for a class that was never put.
	 */
	@SuppressWarnings("unchecked")
	public <T_> T_ getBean(Class<T_> beanClass) {
		return ((T_) beans_.get(beanClass));
	}

	@SuppressWarnings("unchecked")
	public <T_> void putBean(Class<T_> beanClass, T_ bean) {
		beans_.put(beanClass, bean);
	}

	public void onViewChanged(HasViews hasViews) {
		recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView) );
		swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe) );
		// Runs only after both views are bound, since it configures the swipe layout.
		configureSwipeRefreshLayout();
	}

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Only keys present in the arguments overwrite a field, so missing ones keep the
            // values set in the parent classes.
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = (args_.getLong(SOURCE_ID_ARG));
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = (args_.getString(OVERRIDE_TITLE_ARG));
            }
            if (args_.containsKey(TOP_IMAGE_ARG)) {
                topImage = (args_.getString(TOP_IMAGE_ARG));
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = (args_.getBoolean(IS_CUSTOMIZABLE_ARG));
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = (args_.getString(ANALYTICS_ARG));
            }
            if (args_.containsKey(THEME_ID_ARG)) {
                themeId = (args_.getInt(THEME_ID_ARG));
            }
            if (args_.containsKey(AUTHENTICATED_ARG)) {
                authenticated = (args_.getBoolean(AUTHENTICATED_ARG));
            }
        }
    }

    /**
     * Starts true so calls made before the view exists are ignored; volatile because it is read
     * inside tasks that run after other threads posted them.
     */
    private volatile boolean viewDestroyed_ = true  ;

    @Override
    protected void setLoadingState(final boolean loading) {
        // On the main thread the call runs at once; from any other thread it is posted with no
        // delay and the view check is repeated when it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformListFragment_.super.setLoadingState(loading);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String text, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(text, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformListFragment_.super.showToast(text, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int fragmentToRemove, final Action targetType) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, fragmentToRemove, targetType);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformListFragment_.super.redirectDataModel(item, fragmentToRemove, targetType);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void refreshUI() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshUI();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformListFragment_.super.refreshUI();
                    }
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, InformListFragment>
	{

		@Override
		public InformListFragment build() {
			// Always builds this subclass, so the argument injection and the main-thread wrappers
			// apply to fragments made through the builder.
			InformListFragment_ fragment_ = new InformListFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String moduleTitleArg) {
            args.putString(OVERRIDE_TITLE_ARG, moduleTitleArg);
            return this;
        }

        public FragmentBuilder_ topImage(String moduleTopImage) {
            args.putString(TOP_IMAGE_ARG, moduleTopImage);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleFragmentArg) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleFragmentArg);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean customizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, customizable);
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

        public FragmentBuilder_ authenticated(boolean authenticated) {
            args.putBoolean(AUTHENTICATED_ARG, authenticated);
            return this;
        }

    }

}
