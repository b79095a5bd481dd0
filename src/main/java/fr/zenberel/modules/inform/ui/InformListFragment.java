/*
 * Shows the user's inform sheets as a list and as map markers, and lets them filter by status or
 * open the configuration screen. After the views exist, afterViews builds the manager, fetches the
 * configuration, installs the adapter once it arrives, and then loads the sheets for the profile
 * email. Each data change runs the same pipeline over shared fields: sort the sheets, put the
 * draft sheet first, derive filteredSheets from the status filter, then push filteredSheets to the
 * adapter and to the map. Results from the filter and configuration screens come back through
 * onActivityResult and re-run part of that pipeline.
 */
package fr.zenberel.modules.inform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.core.model.UserProfile;
import fr.zenberel.modules.inform.ui.adapter.SheetAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;

public class InformListFragment extends BaseRecyclerViewFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, ArrayListRecyclerAdapter.OnClickListener<InformSheet> {

    /**
     * Created in afterViews, so it is null before the views are set up.
     */
    protected InformManager manager;

    /**
     * Set from the fragment arguments by InformListFragment_; hides the configuration menu item
     * and is passed to the manager and to detail screens.
     */
    boolean authenticated = false;

    /**
     * Request codes that onActivityResult uses to tell the filter screen's result from the
     * configuration screen's.
     */
    private static final int FILTER_REQUEST_CODE = 684;
    private static final int CONFIGURATION_REQUEST_CODE = 5646;


    /**
     * Null until retrieveConfiguration calls back; the draft, the adapter, the filter menu and
     * filter results all depend on it.
     */
    private InformConfiguration configuration;

    /**
     * Full list, sorted with the draft at index 0; null until the first sort or load.
     */
    private ArrayList<InformSheet> sheets;
    /**
     * Either the same list object as sheets (no filter) or a new subset of it.
     */
    private ArrayList<InformSheet> filteredSheets = new ArrayList<>();

    private GoogleMap map;
    private SheetAdapter adapter;
    /**
     * Statuses the user picked; null or empty means show every sheet.
     */
    private ArrayList<Status> filter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflated =  inflater.inflate(R.layout.lp_inform_list_fragment, container, false);

        // The map toolbar is turned off, and the map is delivered later to onMapReady.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().mapToolbarEnabled(false));
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(this);
        return inflated;
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.lp_inform_my_inform));
    }

    @Override
    protected void afterViews() {
        manager = new InformManager(getContext());
        manager.setAuthenticated(authenticated);
        manager.setSourceId(sourceId);
        // Layout
        UiUtils.addGrayDivider(recyclerView);

        // sheets is still null here, so sort creates an empty list and the draft, if any, becomes
        // the only entry before the first load.
        sort();
        addDraft();
        filter();
        refreshUI(); // Pre-fill

        manager.retrieveConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<InformConfiguration>() {
            @Override
            public void onDataRetrieved(InformConfiguration data, DateTime oldestVersionAsked, boolean hasBeenCalledWithAsync, Exception exception) {
                configuration = data;

                // The configuration is now available, trigger an update of the navigation bars
                requestNavigationBarsUpdate();

                runOnUiThread(() -> {
                    // The adapter needs the configuration, so it is only created here; refreshUI
                    // skips the adapter until then.
                    adapter = new SheetAdapter(InformListFragment.this, configuration, manager);
                    recyclerView.setAdapter(adapter);
                });

                // Loading waits for the configuration because retrieveSheets receives it and
                // addDraft needs it.
                load(CacheStrategy.ASYNC_IF_NEEDED);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                runOnUiThread(() -> stateDelegate.error(exception));
            }
        });


        // If no email is configured, start configuration at start
        if (!StringUtils.hasLength(manager.getProfile().getEmail())) {
            // load also returns early while the email is empty, so no sheets are requested until
            // configuration supplies one.
            openConfiguration();
        }
    }


    @Override
    protected void load(int cacheStrategy) {
        UserProfile profile = manager.getProfile();

        // Without an email there is nothing to query; the list keeps whatever it already shows.
        if (profile.getEmail().isEmpty()) {
            return;
        }

        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        manager.retrieveSheets(profile.getEmail(), cacheStrategy, configuration, getContext(), new InformManager.OnSheetsRetrieved() {
            @Override
            public void onSuccess(ArrayList<InformSheet> data, boolean isFromCache, Exception e) {
                sheets = data;

                // An empty result only switches the state and text; the pipeline below is not run.
                if (data.isEmpty()) {
                    stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
                    stateDelegate.setEmptyText(R.string.lp_inform_inform_list_empty);
                } else {
                    sort();
                    addDraft();
                    filter();
                    // refreshUI is routed to the main thread by InformListFragment_, so this
                    // callback can call it from any thread.
                    refreshUI();

                    stateDelegate.setState(UIStateDelegate.UIState.DATA);
                }
            }

            @Override
            public void onFail(Exception e) {
                stateDelegate.error(e);
            }

            @Override
            public void onEmailValidationRequire() {
                if (getContext() != null) {
                    stateDelegate.error(
                            getContext().getResources().getString(R.string.lp_inform_email_confirmation_message),
                            getContext().getResources().getString(R.string.lp_inform_email_confirmation_retry)
                    );
                }
            }
        });
    }

    private void openConfiguration() {
        Intent intent = new Intent(getContext(), InformConfigurationActivity.class);
        startActivityForResult(intent, CONFIGURATION_REQUEST_CODE);
    }

    private void sort() {
        if (sheets == null) {
            sheets = new ArrayList<>();
        }

        // Newest first, with undated sheets last: for dates D1 earlier than D2 the comparator
        // calls D2.compareTo(D1), which puts D2 ahead; a null date returns 1 against a dated
        // sheet, pushing it down.
        Collections.sort(sheets, (inform1, inform2) -> inform1.getDate() == null ? (inform2.getDate() == null ? 0 : 1) : (inform2.getDate() == null ? -1 : inform2.getDate().compareTo(inform1.getDate())));
    }

    /**
     * Runs after sort, so the draft stays on top whatever its date.
     */
    private void addDraft() {
        if (sheets == null) {
            sheets = new ArrayList<>();
        }

        InformSheet currentSheet = manager.getCurrentSheet();
        if (currentSheet != null && configuration != null) {
            ArrayList<InformCategory> categories = configuration.getCategories(currentSheet.getCategory());

            if (CollectionUtils.hasItems(categories)) {
                // The draft is shown only if the last category returned for its category code has
                // no sub-categories, i.e. a final category was chosen.
                if (!CollectionUtils.hasItems(categories.get(categories.size() - 1).getCategories())) {
                    sheets.add(0, currentSheet);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lp_inform_list_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.menuConfiguration).setVisible(!authenticated);
        // The filter entry appears only once the configuration has statuses to choose from.
        menu.findItem(R.id.menuFilter).setVisible(configuration != null && CollectionUtils.hasItems(configuration.getStatuses()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuFilter) {
            Intent intent = StatusChooserActivity_.intent(getContext()).statuses(configuration.getStatuses()).get();

            if (CollectionUtils.hasItems(filter)) {
                ArrayList<String> selected = new ArrayList<>();

                for (Status status: filter) {
                    selected.add(status.getStatus());
                }

                // Current choices are sent as status codes under the same key onActivityResult
                // reads back.
                intent.putExtra("SELECTED_CATEGORIES_IDS", selected);
            }

            startActivityForResult(intent, FILTER_REQUEST_CODE);

            return true;
        } else if (item.getItemId() == R.id.menuConfiguration) {
            openConfiguration();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void filter() {
        if (!CollectionUtils.hasItems(filter)) {
            // No copy is made: filteredSheets and sheets are then the same list.
            filteredSheets = sheets;
        } else {
            filteredSheets = new ArrayList<>();

            for (InformSheet sheet: sheets) {
                // Matching relies on Status equality with the configuration's Status objects
                // rebuilt in onActivityResult.
                if (filter.contains(sheet.getStatus())) {
                    filteredSheets.add(sheet);
                }
            }
        }
    }

    protected void refreshUI() {
         if (isActivityFinished()) {
         return;
         }

         if (adapter != null && configuration != null) {
             adapter.setSheets(filteredSheets);
         }

         refreshMapMarkers();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (isActivityFinished()) {
            return;
        }

        map = googleMap;
        refreshMapMarkers();
    }

    public void refreshMapMarkers() {
        // The check is on sheets, but markers come from filteredSheets, which the pipeline fills
        // alongside it.
        if (map == null || sheets == null) {
            return;
        }

        map.clear();
        // Markers are rebuilt from scratch on each refresh; clear also removes the previous
        // markers' sheet tags.
        map.setOnMarkerClickListener(this);

        LatLngBounds bounds = null;

        for (InformSheet sheet : filteredSheets) {
            if (sheet.getLatLng() != null && sheet.getStatus() != null) {
                // The bounds start as a single point at the first located sheet and grow to
                // include each following one.
                if (bounds == null) {
                    bounds = new LatLngBounds(sheet.getLatLng(), sheet.getLatLng());
                } else {
                    bounds = bounds.including(sheet.getLatLng());
                }

                MarkerOptions markerOptions =  new MarkerOptions().position(sheet.getLatLng()).icon(
                        MapUtils.getColoredLocationIcon(getContext(), sheet.getStatus().getStatusBGColor()));

                // The sheet is stored as the marker tag so onMarkerClick can open it.
                map.addMarker(markerOptions).setTag(sheet);
            }
        }

        if (bounds != null) {
            // With a single marker the bounds are a point, so the zoom cap of 16 stops the camera
            // zooming all the way in.
            map.setMaxZoomPreference(16);

            // 32 is the padding in pixels kept between the bounds and the map edges.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 32);
            map.moveCamera(cu);
        } else {
            // No sheet has both a position and a status, so the camera falls back to the default
            // view from MapUtils.
            map.moveCamera(MapUtils.getZoomOnClient());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        onItemClick(0, (InformSheet) marker.getTag());
        // Returning true consumes the click, so the map's default marker behaviour does not run;
        // the position 0 is unused by onItemClick.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILTER_REQUEST_CODE && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra("SELECTED_CATEGORIES_IDS");

            if (selected != null && configuration != null && configuration.getStatuses() != null) {
                // Returned codes are mapped back to the configuration's Status objects; a code
                // with no match is dropped, and a duplicated code adds its status twice.
                filter = new ArrayList<>();

                for (String statusPosition: selected) {
                    for (Status status: configuration.getStatuses()) {
                        if (StringUtils.equals(status.getStatus(), statusPosition)) {
                            filter.add(status);

                            break;
                        }
                    }
                }
            } else {
                // A missing selection or configuration clears the filter, so all sheets are shown.
                filter = null;
            }

            filter();
            refreshUI();
        } else if (requestCode == CONFIGURATION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) { // Reload data after modification of settings
                // ASYNC_ONLY forces a fresh request, since the email or settings may have changed.
                load(CacheStrategy.ASYNC_ONLY);
            } else if (resultCode == Activity.RESULT_CANCELED && manager.getProfile().getEmail().isEmpty()) {
                // No email configured, remove fragment
                removeFragment(1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(int itemPosition, InformSheet choice) {
        if (choice != null) {
            // The last category of the chain is the one given to the detail screen; a sheet with
            // no matching category opens nothing.
            ArrayList<InformCategory> categories = configuration.getCategories(choice.getCategory());

            if (categories.size() > 0) {
                startFragment(InformDetailFragment_.builder().sheet(choice).configuration(configuration)
                        .category(categories.get(categories.size() - 1)).authenticated(authenticated));
            }
        }
    }
}
