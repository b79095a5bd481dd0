/*
 * Shows the switchable apps in two sections, favorites and the remaining apps sorted by distance,
 * and hands a chosen app to AppSwitchLoadingFragment. onViewCreated binds the views, builds both
 * adapters around one AppSwitchManager and calls loadData. The manager answers through
 * onDataRetrieved or onDataNotRetrieved, and a successful answer stores the list in apps. Typing
 * in the search box, a permission result, a click, and a favorite or subscription toggle each end
 * in refreshDisplay, which rebuilds both sections from apps, the manager's favorites, the search
 * text and the location permission. moduleConfiguration and locationManager must be set before
 * onViewCreated runs; the AppSwitchFragment_ subclass fills them in onCreate.
 */
package fr.zenberel.modules.appswitch.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Collections2;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.ui.adapter.AppVersionAdapter;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.joda.time.DateTime;

public class AppSwitchFragment extends AbstractModuleFragment implements ApiCache.Callback<List<AppVersion>>, AppVersionAdapter.AppListener {

    /**
     * The around-me list is cut to at most this many entries after sorting; for example, 48
     * candidates become the first 40.
     */
    private static final int LIMIT_APP_NUMBER = 40;
    /**
     * If the whole list has at most this many apps, the around-me section is shown even without
     * location permission. With 30 apps it shows; with 55 apps and no search text, the permissions
     * view takes its place.
     */
    private static final int MAX_APP_FORCE_DISPLAY = 40;

    protected UIStateDelegate stateDelegate;
    /**
     * Id of an app to open as soon as the list arrives, where 0 means none. It matches an app's
     * own id or any id in that app's getVersions list.
     */
    int appIdToOpen = 0;

    TextView title;

    EditText search;

    View favoriteSection;

    TextView favoriteTitle;

    protected RecyclerView favoriteRecyclerView;

    View aroundmeSection;

    TextView aroundmeTitle;

    protected RecyclerView aroundmeRecyclerView;

    TextView geolocationMessage;

    View permissions;

    View data;

    View activateLocation;

    View retryButton;

    LocationManager locationManager;

    AppSwitchConfiguration moduleConfiguration;

    private AppSwitchManager manager;
    private AppVersionAdapter favoriteAdapter;
    private AppVersionAdapter aroundmeAdapter;
    /**
     * Last list delivered by the manager. It is null until the first successful load, and until
     * then refreshDisplay leaves both sections empty.
     */
    private List<AppVersion> apps;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_appswitch);
    }
    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);

        // Reads the theme's primary color. getColor falls back to 0 when the attribute is absent,
        // and the TypedArray must be recycled once read.
        int[] attrs = {R.attr.zenberel_color_primary};
        TypedArray array = context.getTheme().obtainStyledAttributes(themeReference, attrs);
        int color = array.getColor(0, 0);
        array.recycle();

        topBarConfig.setStatusBarBackgroundColor(color);
        topBarConfig.setHasDarkStatusBarTexts(false);
        topBarConfig.setVisible(false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bind views
        title = view.findViewById(R.id.title);
        search = view.findViewById(R.id.search);
        favoriteSection = view.findViewById(R.id.favorite_section);
        favoriteTitle = view.findViewById(R.id.favorite_title);
        favoriteRecyclerView = view.findViewById(R.id.favorite_recycle_view);
        aroundmeSection = view.findViewById(R.id.aroundme_section);
        aroundmeTitle = view.findViewById(R.id.aroundme_title);
        aroundmeRecyclerView = view.findViewById(R.id.aroundme_recycle_view);
        geolocationMessage = view.findViewById(R.id.geolocation_message);
        permissions = view.findViewById(R.id.permissions);
        data = view.findViewById(R.id.data);
        activateLocation = view.findViewById(R.id.activate_location);
        retryButton = view.findViewById(R.id.retry_button);

        enableResizeOnInput();
        // init services
        manager = new AppSwitchManager(moduleConfiguration);
        manager.setSourceId(sourceId);

        // init content
        title.setText(overrideTitle);
        search.setHint(moduleConfiguration.getSearchHint());
        aroundmeTitle.setText(moduleConfiguration.getAroundMeTitle());
        favoriteTitle.setText(moduleConfiguration.getFavoritesTitle());
        geolocationMessage.setHint(moduleConfiguration.getGeolocationMessage());

        // Every edit of the search text rebuilds both sections at once, including the clear done
        // in onBackPressed.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDisplay();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // init lists
        favoriteAdapter = new AppVersionAdapter(requireContext(), manager, this);
        // Only the favorites adapter is told whether subscriptions are allowed; the around-me
        // adapter keeps its default.
        favoriteAdapter.setAllowSubscription(moduleConfiguration.isActivatedNotifications());
        UiUtils.addGrayDivider(favoriteRecyclerView);
        favoriteRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        favoriteRecyclerView.setAdapter(favoriteAdapter);

        aroundmeAdapter = new AppVersionAdapter(requireContext(), manager, this);
        UiUtils.addGrayDivider(aroundmeRecyclerView);
        aroundmeRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        aroundmeRecyclerView.setAdapter(aroundmeAdapter);

        // The last known location reaches the adapters only if permission is already granted.
        // Otherwise onRequestLocationPermissionResult supplies it later.
        if (checkLocationPermission()) {
            Location location = locationManager.getLastKnownLocation();
            favoriteAdapter.setUserLocation(location);
            aroundmeAdapter.setUserLocation(location);
        }

        // init state
        if (stateDelegate == null) {
            stateDelegate = new UIStateDelegate();
        }
        stateDelegate.setViews(this.getView(), R.id.data);

        activateLocation.setOnClickListener(v -> requestLocationPermission());
        // Retry reruns the same load, which first puts the screen back into the loading state.
        retryButton.setOnClickListener(v -> loadData());

        // load data
        loadData();
    }

    private void loadData() {
        // The loading state is shown before the request, because the answer comes later through
        // onDataRetrieved or onDataNotRetrieved.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        manager.getApps(this);
    }

    @Override
    public void onDataRetrieved(List<AppVersion> apps, DateTime expirationDate, boolean inCache, Exception e) {
        // The list is stored before searchAutomaticApp runs, because that method looks up the
        // production app in apps.
        this.apps = apps;
        // If an app is opened automatically, the remaining steps are skipped. Saved ids are not
        // updated, names are not generated, and the state stays on loading while the loading
        // fragment takes over.
        if(searchAutomaticApp()){
            return;
        }
        manager.updateSavedAppIds(requireContext(), apps);

        // Generate name for all app
        for (AppVersion app : apps) {
            // Each app gets its standard name before the first refreshDisplay of this list.
            app.generateStandardName();
        }
        
        refreshDisplay();
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
        // A requested app is opened only after the list is displayed. The first app whose own id
        // or version ids contain appIdToOpen wins, and nothing happens if none matches.
        if (appIdToOpen != 0) {
            Optional<AppVersion> app = apps.stream().filter(version -> version.getId() == appIdToOpen || version.getVersions().contains(appIdToOpen)).findFirst();
            app.ifPresent(this::onAppClicked);
        }
    }

    /**
     * Opens the production app directly when no favorite is saved yet
     * and the production app differs from the parent app.
     *
     * @return true if the app was found and opened, false otherwise
     */
    boolean searchAutomaticApp(){
        int productionAppId = Config.getInstance().getProductionId();
        // Any saved favorite disables auto-open. Once onAppClicked has stored a favorite, later
        // loads skip this for as long as that favorite stays.
        if(!manager.getFavorites().isEmpty() || productionAppId == ClientConfig.getInstance().parentAppId){
            return false;
        }

        // A null result means the production app is not in the list, and loading continues
        // normally.
        AppVersion app = apps.stream().filter(version -> version.getId() == productionAppId).findFirst().orElse(null);
        if(app != null){
            onAppClicked(app);
            return true;
        }

        return false;
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        // Failures go to the state delegate, and the retry button reruns loadData.
        stateDelegate.error(e);
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean hasPermission) {
        // The location is read again only if permission was granted. The display is rebuilt either
        // way, so the permissions view and the activate button reflect the new answer.
        if (hasPermission) {
            favoriteAdapter.setUserLocation(locationManager.getLastKnownLocation());
            aroundmeAdapter.setUserLocation(locationManager.getLastKnownLocation());
        }
        refreshDisplay();
    }

    /**
     * Rebuilds both sections from apps on every call. Favorites come from the manager, and all
     * other apps are around-me candidates. With search text, both lists are filtered by the
     * standardized text and shown regardless of permission. Without it, apps marked visible only
     * in search are dropped. Example: 55 apps, 5 favorites and no search leave 50 candidates, say
     * 48 after the filter, sorted and cut to 40. Because 55 is more than 40, without permission
     * the permissions view replaces around-me.
     */
    private void refreshDisplay() {
        List<AppVersion> displayedAroundme = new ArrayList<>();
        List<AppVersion> displayedFavorite = new ArrayList<>();
        boolean forceDisplay = false;

        if (apps != null) {
            displayedFavorite = manager.getFavoriteApps(apps);
            List<AppVersion> remaining = new ArrayList<>(apps);
            // Favorites are removed from the candidates so that an app appears in only one
            // section.
            remaining.removeAll(displayedFavorite);

            if (StringUtils.hasLength(search.getText().toString())) {
                displayedAroundme = new ArrayList<>(Collections2.filter(
                        remaining,
                        AppVersion.getSearchPredicate(StringUtils.standardize(
                                search.getText().toString()))));

                displayedFavorite = new ArrayList<>(Collections2.filter(
                        displayedFavorite,
                        AppVersion.getSearchPredicate(StringUtils.standardize(
                                search.getText().toString()))));
                // A search forces display, so results show even without location permission.
                forceDisplay = true;
            } else {
                displayedAroundme = new ArrayList<>(Collections2.filter(
                        remaining,
                        version -> version != null && !version.isOnlyVisibleInSearch()));
            }

            // sort by distance, then alphabetically
            Collator collator = Collator.getInstance();
            collator.setStrength(Collator.PRIMARY);
            // Sorts nearest first using the last known location, with ties broken alphabetically.
            Collections.sort(
                    displayedAroundme,
                    CollectionUtils.getDistanceComparator(locationManager.getLastKnownLocation())
                            .compound(CollectionUtils.getOrderingByAlpha()));

            displayedAroundme = displayedAroundme.subList(0, Math.min(displayedAroundme.size(), LIMIT_APP_NUMBER));
            if (apps.size() <= MAX_APP_FORCE_DISPLAY) {
                forceDisplay = true;
            }
        }

        // Without permission and without forced display, the around-me list is hidden and the
        // permissions view takes its place.
        if (!forceDisplay && !checkLocationPermission()) {
            aroundmeSection.setVisibility(View.GONE);
            permissions.setVisibility(View.VISIBLE);
        } else {
            // aroundme section
            if (displayedAroundme.isEmpty()) {
                // An empty list hides the section without calling replaceAll, so the adapter keeps
                // its previous items while hidden.
                aroundmeSection.setVisibility(View.GONE);
            } else {
                aroundmeSection.setVisibility(View.VISIBLE);
                aroundmeAdapter.replaceAll(displayedAroundme);
            }

            permissions.setVisibility(View.GONE);
        }

        // The activate button depends on the permission alone, whatever forceDisplay says.
        activateLocation.setVisibility(checkLocationPermission() ? View.GONE : View.VISIBLE);

        // favorite section
        if (displayedFavorite.isEmpty()) {
            favoriteSection.setVisibility(View.GONE);
        } else {
            favoriteSection.setVisibility(View.VISIBLE);
            favoriteAdapter.replaceAll(displayedFavorite);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A non-empty search is cleared first and consumes the back press. Clearing it triggers
        // refreshDisplay through the text watcher.
        if (search != null && StringUtils.hasLength(search.getText().toString())) {
            search.setText("");
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onAppClicked(AppVersion app) {
        // Opening an app first marks it as a favorite, which also stops auto-open on later loads.
        manager.updateFavorite(requireContext(),app,true);
        openFragment(
                AppSwitchLoadingFragment_.builder()
                        .themeId(themeId)
                        .sourceId(sourceId)
                        .moduleConfiguration(moduleConfiguration)
                        .app(new App(app.getId()))
                        .build()
        );
        if(app.getName() != null){
            AnalyticsHelper.getInstance().appLoading(app.getName(),null);
        }

        // Refreshes so the clicked app moves into the favorites section.
        refreshDisplay();
    }

    @Override
    public void onUpdateFavorite(AppVersion app, boolean favorite) {
        // Adding a favorite applies at once. Removing one asks for confirmation first, and this
        // code passes nothing to run on decline.
        if (favorite) {
            manager.updateFavorite(requireContext(), app, true);
            refreshDisplay();
        } else {
            manager.showYesNoDialog(requireContext(), requireContext().getString(R.string.lp_appswitch_dialog_favorite_title),
                    requireContext().getString(R.string.lp_appswitch_disable_favorite_confirmation, app.getName()),
                    (dialog, which) -> {
                        manager.updateFavorite(requireContext(), app, false);
                        refreshDisplay();
                    }, null);
        }
    }

    @Override
    public void onUpdateNotification(AppVersion app, boolean active) {
        // Same pattern as onUpdateFavorite: subscribing applies at once, and unsubscribing waits
        // for confirmation.
        if (active) {
            manager.updateSubscription(requireContext(), app, true);
            refreshDisplay();
        } else {
            manager.showYesNoDialog(requireContext(), requireContext().getString(R.string.lp_appswitch_dialog_subscription_title),
                    requireContext().getString(R.string.lp_appswitch_disable_subscription_confirmation, app.getName()),
                    (dialog, which) -> {
                        manager.updateSubscription(requireContext(), app, false);
                        refreshDisplay();
                    }, null);
        }
    }
}
