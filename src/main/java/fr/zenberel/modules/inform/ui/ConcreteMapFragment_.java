/*
 * Subclass of ConcreteMapFragment that copies its Bundle arguments into fields and fetches the
 * LocationManager. It also binds the userLocation click and keeps a bean map, and it routes
 * several UI methods onto the main thread. onCreate makes this fragment's notifier current, runs
 * init_ (listener registration, argument injection, location service lookup) and then restores the
 * previous notifier. Later, onViewCreated fires that notifier so onViewChanged can bind the click.
 * The viewDestroyed_ flag is cleared in onCreateView and set in onDestroyView, and it gates every
 * wrapped UI call. FragmentBuilder_ fills the argument Bundle under the same key constants that
 * injection reads.
 */
package fr.zenberel.modules.inform.ui;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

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

public final class ConcreteMapFragment_
        extends ConcreteMapFragment
        implements BeanHolder, HasViews, OnViewChangedListener
 {
    public final static String ANALYTICS_ARG = "analytics";
    public final static String ASK_LOCATION_PERMISSION_ARG = "askLocationPermission";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String LOCATION_ARG = "location";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String THEME_ID_ARG = "themeId";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";

    /**
     * Root view from the superclass onCreateView. It is null before that call and after
     * onDestroyView, and then internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Per-instance notifier. It is the current notifier only while onCreate runs, so the
     * registration done in init_ lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for getBean and putBean; a second putBean with the same class replaces
     * the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Starts true, so UI calls made before onCreateView are dropped. Being volatile, a write to it
     * is seen by any thread that reads it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Restoring it afterwards
        // confines this fragment's registration to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields are already set when the
        // superclass creation logic runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Callers such as onViewChanged must handle a null result while no view exists.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view for lookups and clears viewDestroyed_, which enables the main-thread
        // wrappers below.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Super runs first; then the reference is dropped and the flag is set, so a task still
        // queued on the main thread sees viewDestroyed_ true and does nothing.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Fills the superclass locationManager from the attached activity's system services;
        // getActivity() is used directly here.
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the listeners registered in init_, here this fragment itself,
        // after the superclass has handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConcreteMapFragment_.FragmentBuilder_ builder() {
        return new ConcreteMapFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean of that class has been stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup goes through hasViews, which here is this fragment's internalFindViewById.
        // When the layout has no userLocation view, no click is bound.
        View view_userLocation = hasViews.internalFindViewById( R.id.userLocation);

        if (view_userLocation != null) {
            view_userLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    userLocationClicked();
                }
            }
            );
        }
    }

    private void injectFragmentArguments_() {
        // A field is overwritten only when its key is present, so missing keys leave the declared
        // defaults, and a null Bundle leaves every field untouched.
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
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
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
            if (args.containsKey(ASK_LOCATION_PERMISSION_ARG)) {
                askLocationPermission = args.getBoolean(ASK_LOCATION_PERMISSION_ARG);
            }
            if (args.containsKey(LOCATION_ARG)) {
                // Sets the location field that ConcreteMapFragment.onMapReady reads; when the key
                // is absent it stays null and the camera uses the client zoom instead.
                location = ((LatLng) args.getParcelable(LOCATION_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once. From any other thread it is posted through
        // UiThreadExecutor under an empty id with zero delay. Either way it is skipped when no
        // view exists. showToast, redirectDataModel, animateCamera and onMapReady follow the same
        // pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("",
                    new Runnable() {

                        @Override
                        public void run() {
                            // Checked again inside the task, because the view may be destroyed
                            // between posting and running.
                            if (!viewDestroyed_) {
                                // The qualified super call reaches the parent method rather than
                                // this override, which would otherwise go through the thread check
                                // again.
                                ConcreteMapFragment_.super.setLoadingState(active);
                            }
                        }

                    }
                    , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int length) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, length);
            }
        } else {
            UiThreadExecutor.runTask("",
                    new Runnable() {

                        @Override
                        public void run() {
                            if (!viewDestroyed_) {
                                ConcreteMapFragment_.super.showToast(message, length);
                            }
                        }

                    }
                    , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem data, final int fragmentToPopNumber, final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(data, fragmentToPopNumber, action);
            }
        } else {
            UiThreadExecutor.runTask("",
                    new Runnable() {

                        @Override
                        public void run() {
                            if (!viewDestroyed_) {
                                ConcreteMapFragment_.super.redirectDataModel(data, fragmentToPopNumber, action);
                            }
                        }

                    }
                    , 0);
        }
    }

    /**
     * ConcreteMapFragment's onMapReady and setLocation both call animateCamera, so they pass
     * through this guard. Example: setLocation called from a worker thread posts the animation,
     * and if the view is gone when it runs, the camera stays put.
     */
    @Override
    public void animateCamera(final CameraUpdate cameraUpdate) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.animateCamera(cameraUpdate);
            }
        } else {
            UiThreadExecutor.runTask("",
                    new Runnable() {

                        @Override
                        public void run() {
                            if (!viewDestroyed_) {
                                ConcreteMapFragment_.super.animateCamera(cameraUpdate);
                            }
                        }

                    }
                    , 0);
        }
    }

    @Override
    protected void onMapReady(final GoogleMap googleMap) {
        // A map that becomes ready while no view exists is ignored, so the camera position and
        // camera listeners from ConcreteMapFragment are not applied.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                if (!viewDestroyed_) {
                    super.onMapReady(googleMap);
                }
            }
        } else {
            UiThreadExecutor.runTask("",
                    new Runnable() {

                        @Override
                        public void run() {
                            if (!viewDestroyed_) {
                                if (!viewDestroyed_) {
                                    ConcreteMapFragment_.super.onMapReady(googleMap);
                                }
                            }
                        }

                    }
                    , 0);
        }
    }

    /**
     * Chained setters store values in the inherited args Bundle, where a second call with the same
     * key keeps the last value. build() creates a ConcreteMapFragment_ carrying that Bundle, and
     * injectFragmentArguments_ reads it in onCreate.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<ConcreteMapFragment_.FragmentBuilder_, ConcreteMapFragment> {

        @Override
        public ConcreteMapFragment build() {
            ConcreteMapFragment_ fragment_ = new ConcreteMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ConcreteMapFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ askLocationPermission(boolean askLocationPermission) {
            args.putBoolean(ASK_LOCATION_PERMISSION_ARG, askLocationPermission);
            return this;
        }

        /**
         * A null location is still stored under the key; injection then reads null back and the
         * map falls back to the client zoom.
         */
        public ConcreteMapFragment_.FragmentBuilder_ location(LatLng location) {
            args.putParcelable(LOCATION_ARG, location);
            return this;
        }

    }

}
