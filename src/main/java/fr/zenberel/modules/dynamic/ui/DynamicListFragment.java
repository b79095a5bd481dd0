/*
 * Shows a category's content in a RecyclerView: its sub-categories for a root category, or the
 * supplied items for a leaf or GLOBAL-view category, each either as a tile grid or as a vertical
 * list. The host pushes state through the ViewInterface setters, and setItems rebuilds the adapter
 * whenever the views, a category and a configuration are all present; afterViews replays the
 * latest items once the views are bound. The sort menu lists only the sorts getAvailableSort
 * derives from the items. The chosen sort lives in currentSort, is applied through
 * DynamicManager.getSortedCategory, and clicks are forwarded to the host callback.
 */
package fr.zenberel.modules.dynamic.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DimensUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter_;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.joda.time.Interval;

@EFragment
public class DynamicListFragment
        extends AbstractModuleFragment
        implements ArrayListRecyclerAdapter.OnClickListener<Category>,
        ViewInterface
{
    /**
     * Null until the views are bound; setItems checks this before building any adapter.
     */
    @ViewById(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @Bean
    DynamicManager dynamicManager;
    @Bean
    LocationManager locationManager;
    // data
    private OnItemSelected callback;
    private Configuration configuration;
    private Category currentCategory;
    private List<Item> items;
    /**
     * Null means no sort has been chosen for the current category; setItems then fills in
     * getDefaultSort.
     */
    private SortType currentSort;
    /**
     * Kept so that re-sorting with sort(SortType) can rebuild the list with the same date filter.
     */
    private Interval dateFilterInterval;


    @AfterViews
    protected void afterViews() {
        // Keeps this fragment instance across activity re-creation, so the fields below survive
        // it.
        setRetainInstance(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Replays the last items: a setItems call made before the views existed only stored its
        // data and skipped the adapter.
        setItems(items, dateFilterInterval);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lp_dynamic_list_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ArrayList<SortType> availableSort = getAvailableSort();
        MenuItem sortMenuItem = menu.findItem(R.id.sort);
        // ALPHABETICAL is always offered, so the menu only appears when at least one more sort
        // applies, and only if the configuration enables it and a category is set.
        sortMenuItem.setVisible(configuration != null && configuration.isDisplaySort() && currentCategory != null && availableSort.size() > 1);

        MenuItem itemDistance  = menu.findItem(R.id.sortByDistance);
        MenuItem itemAlpha     = menu.findItem(R.id.sortByAlpha);
        MenuItem itemStartDate = menu.findItem(R.id.sortByStartDate);
        MenuItem itemEndDate   = menu.findItem(R.id.sortByEndDate);

        // update the check status
        if (currentSort != null) {
            switch (currentSort) {
                case DISTANCE:
                    itemDistance.setChecked(true);
                    break;
                case ALPHABETICAL:
                    itemAlpha.setChecked(true);
                    break;
                case START_EVENT_DATE_ASC:
                    itemStartDate.setChecked(true);
                    break;
                case START_EVENT_DATE_DESC:
                    itemEndDate.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        itemDistance.setVisible(availableSort.contains(SortType.DISTANCE));
        itemAlpha.setVisible(availableSort.contains(SortType.ALPHABETICAL));
        itemStartDate.setVisible(availableSort.contains(SortType.START_EVENT_DATE_ASC));
        itemEndDate.setVisible(availableSort.contains(SortType.START_EVENT_DATE_DESC));
    }

    @OptionsItem(R.id.sortByAlpha)
    void sortByAlpha() {
        sort(SortType.ALPHABETICAL);
    }

    @OptionsItem(R.id.sortByDistance)
    void sortByDistance() {

        // Sorting by distance needs both the permission and active GPS. If GPS is off and location
        // services are disabled the user is asked to turn them on; if GPS is off but location
        // services are enabled, nothing happens. A grant reported later re-enters here through
        // onRequestLocationPermissionResult.
        if (requestLocationPermission()) {
            if (locationManager.isGpsActivated()) {
                sort(SortType.DISTANCE);
            } else if(!locationManager.isLocationServiceEnabled()){
                locationManager.askTurnOnGPS(getActivity());
            }
        }
    }

    @OptionsItem(R.id.sortByStartDate)
    void sortByStartDate() {
        sort(SortType.START_EVENT_DATE_ASC);
    }

    @OptionsItem(R.id.sortByEndDate)
    void sortByEndDate() {
        sort(SortType.START_EVENT_DATE_DESC);
    }

    private void sort(SortType sortType) {
        currentSort = sortType;
        // Rebuilds the whole adapter from the stored items rather than re-sorting the one in
        // place.
        setItems(items, dateFilterInterval);
    }


    @Override
    protected void onRequestLocationPermissionResult(boolean granted)
    {
        if (granted) {
            sortByDistance();
        }
    }

    /**
     * Apply the current sort to the adapter, falling back to the alphabetical sort
     *
     * @param adapter the adapter that will do the sort
     * @param data    the data to sort
     */
    private void applyDefaultSorting(ArrayListRecyclerAdapter<Item, ?> adapter, List<Item> data) {
        // DISTANCE without the location permission, like any other unmatched value, falls back to
        // alphabetical order with NORMAL as the secondary order; because sort records the order it
        // applies, currentSort then becomes ALPHABETICAL.
        if (currentSort == SortType.NORMAL) {
            sort(adapter, data, SortType.NORMAL, SortType.NORMAL);
        } else if (currentSort == SortType.ALPHABETICAL) {
            sort(adapter, data, SortType.ALPHABETICAL, SortType.NORMAL);
        } else if (currentSort == SortType.DISTANCE && checkLocationPermission()) {
            sort(adapter, data, SortType.DISTANCE);
        } else if (currentSort == SortType.START_EVENT_DATE_ASC) {
            sort(adapter, data, SortType.START_EVENT_DATE_ASC);
        } else if (currentSort == SortType.START_EVENT_DATE_DESC) {
            sort(adapter, data, SortType.START_EVENT_DATE_DESC);
        } else {
            sort(adapter, data, SortType.ALPHABETICAL, SortType.NORMAL);
        }
    }

    private void sort(ArrayListRecyclerAdapter<Item, ?> adapter, List<Item> data, SortType sortType) {
        // Uses the same sort as the secondary order passed to ItemAdapter.
        sort(adapter, data, sortType, sortType);
    }

    private void sort(ArrayListRecyclerAdapter<Item, ?> adapter, List<Item> data,
                      SortType sort, SortType defaultAlphaSort) {
        // Records the order actually applied, which can differ from the one the user picked when
        // applyDefaultSorting fell back.
        currentSort = sort;

        // sort the data
        List<Item> sortCategory = dynamicManager.getSortedCategory(data, sort);
        // Only ItemAdapter receives the secondary order and the date filter; tile adapters instead
        // get the sorted items rearranged by TileUtil for the screen's column count.
        if (adapter instanceof ItemAdapter) {
            ((ItemAdapter) adapter).replaceAll(sortCategory, defaultAlphaSort, dateFilterInterval);
        } else {
            adapter.replaceAll(TileUtil.reOrderData(sortCategory, true, TileUtil.getDefaultTileHeight(sortCategory),
                    TileUtil.getColumnsNumber(getResources())));
        }
    }



    //
    // Category adapter
    //


    @Override
    public void onItemClick(int position, Category category) {
        // Forwards the clicked sub-category to the host callback set through setCallback.
        callback.onCategorySelected(category, true);
    }

    /**
     * Item clicks use this separate listener because the fragment itself only listens for Category
     * clicks.
     */
    private ArrayListRecyclerAdapter.OnClickListener<Item> itemListener = new ArrayListRecyclerAdapter.OnClickListener<Item>() {
        @Override
        public void onItemClick(int position, Item item) {
            callback.onItemSelected(item);
        }
    };


    /**
     * @return the sorts available for the current category and its items
     */
    private ArrayList<SortType> getAvailableSort() {

        // compute which type of sort is available
        ArrayList<SortType> available = new ArrayList<>();

        // alpha sort is always available for items
        available.add(SortType.ALPHABETICAL);

        // Sorts beyond alphabetical are offered only when the category shows items (it has no
        // sub-categories, or uses the GLOBAL view) and there is at least one item. For example,
        // three items where only one has GPS coordinates and none has an ordering date, outside
        // kiosk mode, give ALPHABETICAL and DISTANCE.
        if (currentCategory != null &&
                (!CollectionUtils.hasItems(currentCategory.getCategories())
                        || currentCategory.getView() == ViewType.GLOBAL)
                && CollectionUtils.hasItems(items)) {
            boolean hasGeoloc = false;
            boolean hasDate = false;
            for (Item item : items) {
                // The flags are OR-ed so that one matching item is enough; the loop goes through
                // every item.
                hasGeoloc |= item.hasGpsCoordinates();
                hasDate |= item.getOrderingDate() != null;
            }

            // In kiosk mode, distance sorting also requires the kiosk configuration to have a
            // location.
            if (hasGeoloc
                    && (!ClientConfig.getInstance().isKiosk()
                    || KioskConfigurationManager.getInstance().getConfiguration().hasLocation())) {
                available.add(SortType.DISTANCE);
            }
            if (hasDate) {
                available.add(SortType.START_EVENT_DATE_ASC);
                available.add(SortType.START_EVENT_DATE_DESC);
            }
        }
        return available;
    }

    private SortType getDefaultSort() {

        // With no category, or a category asking for NORMAL, the list keeps its normal order.
        if (currentCategory != null && currentCategory.getSort() != SortType.NORMAL) {
            ArrayList<SortType> availableSort = getAvailableSort();
            SortType defaultSort = null;
            // A category sort that does not apply to these items is replaced by the first
            // available sort; getAvailableSort always adds ALPHABETICAL first, so a category
            // asking for DISTANCE whose items have no coordinates gets ALPHABETICAL.
            if (currentCategory.getSort() != null && availableSort.contains(currentCategory.getSort())) {
                defaultSort = currentCategory.getSort();
            } else if (availableSort.size() > 0) {
                defaultSort = availableSort.get(0);
            }

            if (defaultSort == null) {
                defaultSort = SortType.ALPHABETICAL;
            }
            return defaultSort;
        }
        return SortType.NORMAL;
    }


    //
    // ViewInterface
    //


    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setCurrentCategory(Category category) {
        // Compared by identity: a different category object clears the sort, so the next setItems
        // picks that category's default.
        if (currentCategory != category) {
            currentSort = null;
        }
        this.currentCategory = category;
    }

    @Override
    public void setItems(List<Item> items, Interval filterDate) {
        this.items = items;
        this.dateFilterInterval = filterDate;

        // Computed after the new items are stored, because the available sorts depend on them.
        if (currentSort == null) {
            currentSort = getDefaultSort();
        }

        // Without the views, a category or a configuration the data is only stored, and afterViews
        // or a later call renders it.
        if (recyclerView != null && currentCategory != null && configuration != null) {
            ViewType viewType = currentCategory.getView();

            // Root item : display sub-categories
            if (CollectionUtils.hasItems(currentCategory.getCategories())
                    && currentCategory.getView() != ViewType.GLOBAL) {

                if (viewType == ViewType.TILE) {

                    // The tile height comes from the sub-categories, and reOrderData arranges them
                    // for the column count taken from the resources.
                    int tilesSize = TileUtil.getDefaultTileHeight(currentCategory.getCategories());
                    List sortedCategory =
                            TileUtil.reOrderData(currentCategory.getCategories(), true,
                                    tilesSize, TileUtil.getColumnsNumber(recyclerView.getResources()));

                    StaticTileAdapter adapter =
                            new StaticTileAdapter<>(
                                    recyclerView.getContext(),
                                    TileUtil.convertPadding(getResources(), configuration.getTilePadding()),
                                    tilesSize
                            );

                    adapter.addAll(sortedCategory);

                    adapter.setOnClickListener(this);
                    GridLayoutManager layoutManager =
                            new GridLayoutManager(
                                    getActivity(),
                                    TileUtil.getColumnsNumber(recyclerView.getResources()));
                    // The span lookup comes from the adapter, so the adapter decides how many
                    // columns each tile covers.
                    layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());

                    recyclerView.setLayoutManager(layoutManager);
                    setPadding(TileUtil.convertPadding(getResources(), configuration.getTilePadding()));
                    recyclerView.setAdapter(adapter);
                } else {
                    CategoryAdapter adapter = new CategoryAdapter();
                    adapter.addAll(currentCategory.getCategories());
                    adapter.setOnClickListener(this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    clearPadding();
                    recyclerView.setAdapter(adapter);
                }
            }

            // Leaf item : display items
            else if (CollectionUtils.hasItems(currentCategory.getItems()) || currentCategory.getView() == ViewType.GLOBAL) {

                if (viewType == ViewType.TILE) {
                    int tilesSize = TileUtil.getDefaultTileHeight(items);
                    StaticTileAdapter adapter =
                            new StaticTileAdapter<>(
                                    recyclerView.getContext(),
                                    TileUtil.convertPadding(getResources(), configuration.getTilePadding()),
                                    tilesSize
                            );
                    adapter.setOnClickListener(itemListener);

                    // keep track and apply the sort only when the adapter is setup
                    applyDefaultSorting(adapter, items);

                    GridLayoutManager layoutManager =
                            new GridLayoutManager(
                                    getActivity(),
                                    TileUtil.getColumnsNumber(recyclerView.getResources()));
                    layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
                    recyclerView.setLayoutManager(layoutManager);
                    setPadding(TileUtil.convertPadding(getResources(), configuration.getTilePadding()));
                    recyclerView.setAdapter(adapter);

                } else {
                    // Configuration and analytics are set before sorting, so the adapter has them
                    // when it receives its data.
                    ItemAdapter itemAdapter = ItemAdapter_.getInstance_(getContext());
                    itemAdapter.setConfiguration(configuration);
                    itemAdapter.setOnClickListener(itemListener);
                    itemAdapter.setAnalytics(analytics);
                    // keep track and apply the sort only when the adapter is setup
                    applyDefaultSorting(itemAdapter, items);

                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    clearPadding();
                    recyclerView.setAdapter(itemAdapter);
                }
            }
        }

        // Requested on every call, whether or not an adapter was rebuilt.
        requestNavigationBarsUpdate();
    }

    private void setPadding(int padding) {
        final int bottomPadding;
        if (configuration != null && configuration.isEnableMapView()) {
            // With the map view enabled, 68 dp converted to pixels is added to the bottom; with 16
            // px of padding and 68 dp worth 136 px, the bottom becomes 152 px.
            bottomPadding = (int) DimensUtils.convertDpToPx(requireContext(), 68) + padding;
        } else {
            bottomPadding = padding;
        }
        // Existing decorations are removed first, so repeated setItems calls do not stack
        // TileDecorators.
        clearItemDecorator();
        recyclerView.addItemDecoration(new TileDecorator(padding));
        recyclerView.setPadding(padding, padding, padding, bottomPadding);
    }

    private void clearPadding() {
        final int bottomPadding;
        if (configuration != null && configuration.isEnableMapView()) {
            // The list view keeps the same room for the map view at the bottom, without the tile
            // padding.
            bottomPadding = (int) DimensUtils.convertDpToPx(requireContext(), 68);
        } else {
            bottomPadding = 0;
        }
        clearItemDecorator();
        recyclerView.setPadding(0, 0, 0, bottomPadding);
    }

    private void clearItemDecorator() {
        int count = recyclerView.getItemDecorationCount();
        // Removing at index 0 count times drops every decoration, since each removal shifts the
        // others down.
        while(count-- > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
}
