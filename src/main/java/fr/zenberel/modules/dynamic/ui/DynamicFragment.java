/*
 * Hosts a screen that loads a configuration (a tree of categories) and then a list of items, and
 * shows them through a map page and a list page in a two-page pager. The configuration callback
 * prunes empty categories and applies the configuration, then requests the items. The items
 * callback drops invalid items and picks the first screen: the single item's detail, the single
 * category, a saved category, or the root. Every category change and filter change recomputes the
 * filtered items as the AND of a top filter and a drawer filter, then pushes them to both child
 * fragments and both filters. Search, zone zooming, back navigation and an optional
 * add-to-dashboard detail screen are handled here as well.
 */
package fr.zenberel.modules.dynamic.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.AddToDashboardInterface;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.navigation.topbar.TopBarConfig;
import fr.zenberel.modules.common.ui.LockableViewPager;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Filter;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarInterval;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarPredefined;
import fr.zenberel.modules.dynamic.core.model.FilterTopCategory;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.core.model.Zone;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter_;
import fr.zenberel.modules.dynamic.ui.filter.FilterCalendarIntervalDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterCalendarPredefinedDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterCategoryDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterInterface;
import fr.zenberel.modules.dynamic.ui.filter.FilterPassAll;
import fr.zenberel.modules.dynamic.ui.filter.FilterTopCategoryDelegate;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * Central hub: child fragments and filters report selections and filter changes back through the
 * implemented interfaces, and this class pushes the shared state (configuration, current category,
 * filtered items) back out to all of them.
 */
public class DynamicFragment extends AbstractModuleFragment implements OnItemSelected, ViewInterface, ItemPopupDelegate.OnVisibilityChange {

    DrawerLayout drawer;
    MenuItem searchButton;
    View searchBlock;
    EditText searchText;
    RecyclerView searchList;
    View pane;
    View filterMain;
    ViewGroup topFilterBlock;

    LocationManager locationManager;

    DynamicManager dynamicManager;

    /**
     * Result of the last getFilteredItems call. It is replaced rather than mutated, and it is what
     * setCurrentView hands to the children.
     */
    private ArrayList<Item> filteredItems = new ArrayList<>();
    /**
     * Valid items from the last fetch, and null until the first items callback runs. Filtering and
     * search both read from this full list.
     */
    private List<Item> items;

    private Configuration configuration;
    private DynamicMapFragment mapFragment;
    private DynamicListFragment listFragment;
    /**
     * Built at most once, from the configuration's filters. It stays null when none is recognised,
     * and null is treated as a pass-all filter with no date interval.
     */
    private FilterInterface topFilter;
    /**
     * Set to a pass-all filter in onViewCreated so that callers never see null before a
     * configuration arrives. setConfiguration then replaces it.
     */
    private FilterInterface rightPanelFilter;
    /**
     * Null until the first setCurrentCategory call. That null state is what makes the category's
     * default view apply the first time.
     */
    private ViewType currentView;
    private Category currentCategory;
    private ItemAdapter searchAdapter;
    private TabLayout viewTypeTab;
    LockableViewPager pager;
    private UIStateDelegate stateDelegate;


    /**
     * First step of loading: once the configuration arrives, it is pruned, applied, and only then
     * are items requested. The items callback relies on the configuration already being set.
     */
    private final ApiCache.Callback<Configuration> configurationCallback = new ApiCache.Callback<Configuration>() {

        @Override
        public void onDataRetrieved(Configuration data, DateTime dateTime, boolean fromCache, Exception e) {
            // Pruning happens before setConfiguration, so the children and filters only ever see
            // the pruned tree. The root's own "is empty" result is ignored.
            clearRecursive(data);
            setConfiguration(data);
            dynamicManager.getItems(CacheStrategy.ASYNC_IF_NEEDED, itemsCallback);
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            runOnUiThread(() -> stateDelegate.error(e));
        }
    };

    private final ApiCache.Callback<List<Item>> itemsCallback = new ApiCache.Callback<List<Item>>() {

        @Override
        public void onDataRetrieved(List<Item> data, DateTime dateTime, boolean fromCache, Exception e) {
            runOnUiThread(() -> {
                // Copies the data while dropping null items, items without data, and items whose
                // data reports itself invalid. Filtering and search later rely on getData() being
                // non-null.
                items = new ArrayList<>(Collections2.filter(data, item -> item != null && item.getData() != null && item.getData().isValid()));
                if (CollectionUtils.hasItems(items)) {
                    // With exactly one valid item, the screen redirects straight to that item's
                    // detail and skips the list. No state is set in that case.
                    if (items.size() == 1) {
                        BaseItem baseItem = items.get(0).getData();
                        if (baseItem != null) {
                            redirectDataModel(baseItem, 1, null);
                        }
                    } else {
                        Category singleCategory = getSingleCategory();

                        // When the configuration has exactly one top-level category and its view
                        // is not GLOBAL, that category becomes the effective root and is opened
                        // directly.
                        if (singleCategory != null && configuration.getView() != ViewType.GLOBAL) {
                            // A single category with neither items nor subcategories shows the
                            // EMPTY state rather than an empty list.
                            if (!CollectionUtils.hasItems(singleCategory.getItems()) && !CollectionUtils.hasItems(singleCategory.getCategories())) {
                                stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
                            } else {
                                setCurrentCategory(singleCategory, false, true);
                                stateDelegate.setState(UIStateDelegate.UIState.DATA);
                            }
                        } else {

                            Category cat = null;
                            // The saved category is restored only when the drawer filter is the
                            // category filter and the configuration asks for it. If the saved id
                            // resolves to null, the root configuration itself is used as the
                            // category.
                            if (rightPanelFilter instanceof FilterCategoryDelegate && configuration != null && configuration.shouldSaveCurrentCategory()) {
                                cat = configuration.getCategoryWithId(dynamicManager.getSavedCategoryId());
                            }

                            if (cat != null) {
                                setCurrentCategory(cat, false, true);
                            } else {
                                setCurrentCategory(configuration, false, true);
                            }
                            stateDelegate.setState(UIStateDelegate.UIState.DATA);
                        }
                    }
                } else {
                    stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
                }
            });
            // Runs after the block is handed to runOnUiThread, so the title reflects whatever
            // category is current at that moment.
            updateTopBarConfig();
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            runOnUiThread(() -> stateDelegate.error(e));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_dynamic_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.pager);
        topFilterBlock = view.findViewById(R.id.topFilterBlock);
        drawer = view.findViewById(R.id.drawer);
        pane = view.findViewById(R.id.pane);
        filterMain = view.findViewById(R.id.filterMain);

        searchBlock = view.findViewById(R.id.searchBlock);

        searchText = view.findViewById(R.id.searchText);
        searchList = view.findViewById(R.id.searchList);
        viewTypeTab = view.findViewById(R.id.viewTypeTab);

        // The instance is retained across configuration changes. That is why the null checks below
        // reuse the existing stateDelegate, child fragments, configuration and category instead of
        // rebuilding them.
        setRetainInstance(true);
        initSearch();

        if (stateDelegate == null) {
            stateDelegate = new UIStateDelegate();
        }
        stateDelegate.setViews(getView(), R.id.data);

        // Init data manager
        dynamicManager.setSourceId(sourceId);

        // The child fragments are created only once. A retained instance keeps them, so they are
        // not rebuilt when the view is recreated.
        if (mapFragment == null) {
            mapFragment = DynamicMapFragment_
                   .builder()
                   .build();
            mapFragment.setAnalytics(this.analytics);
        }

        if (listFragment == null) {
            listFragment = DynamicListFragment_
                   .builder()
                   .build();
            listFragment.setAnalytics(this.analytics);
        }

        // Reset to pass-all on every view creation, because setCallback and
        // refreshFilterVisibility dereference it before the configuration is applied.
        rightPanelFilter = new FilterPassAll();

        filterMain.setOnClickListener((v) -> drawer.openDrawer(Gravity.RIGHT));
        // Has to run after rightPanelFilter is assigned, since setCallback calls its setCallback.
        setCallback(this);

        // Swiping is locked, so the page changes only through the tabs or through setCurrentView.
        pager.setSwipeLocked(true);
        pager.setAdapter(new ListPagerAdapter(getChildFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the map and page 1 is the list, matching ListPagerAdapter and
                // setCurrentView. Passing false avoids setting the pager page again from inside
                // its own listener.
                if (position == 0) {
                    setCurrentView(ViewType.MAP, false);
                } else {
                    setCurrentView(ViewType.LIST, false);
                }
                refreshFilterVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewTypeTab.setupWithViewPager(pager);

        // The first creation loads from the manager. After a recreation, the retained
        // configuration is re-applied to rebuild the filter views in the new layout, and the
        // category is shown again as if reached from its child.
        if (configuration == null || currentCategory == null) {
            load();
        } else {
            setConfiguration(configuration);
            setCurrentCategory(currentCategory, true, true);
        }
    }

    /**
     * Removes, bottom-up and in place, every subcategory that ends up with no subcategories and no
     * items. It returns true when the given category itself is then empty. The loop walks indexes
     * backwards so that removing one does not shift the ones not yet visited. Example: for A
     * holding [B, D], where B holds only an empty C and D has one item, D is kept first, then C is
     * removed, B becomes empty and is removed, leaving A with [D].
     */
    private boolean clearRecursive(Category category) {
        List<Category> categories = category.getCategories();
        if (categories != null) {
            int size = categories.size();
            while (size-- > 0) {
                Category cat = categories.get(size);


                // A category with subcategories is removed only if the recursive pruning empties
                // it completely. A leaf is removed when it has no items.
                if (CollectionUtils.hasItems(cat.getCategories())) {
                    if (clearRecursive(cat)) {
                        categories.remove(size);
                    }
                } else if (CollectionUtils.isEmpty(cat.getCategories()) && CollectionUtils.isEmpty(cat.getItems())) {
                    categories.remove(size);
                }
            }
        }
        return CollectionUtils.isEmpty(category.getCategories()) && CollectionUtils.isEmpty(category.getItems());
    }


    @Override
    public void onResume() {
        super.onResume();
        updateTopBarConfig();
    }

    private void load() {
        // The loading state is shown before the request, and the callbacks later replace it with
        // DATA, EMPTY or an error.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        dynamicManager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, configurationCallback);
    }

    /**
     * Makes the category current, recomputes the filtered items, may auto-open a lone item, logs
     * analytics, and then picks the view. fromParent means the navigation is going upward;
     * autoSelect allows skipping single-item leaves.
     */
    public void setCurrentCategory(final Category category, final boolean fromParent, final boolean autoSelect) {
        setCurrentCategory(category);
        filteredItems = getFilteredItems();
        // Applies to a leaf whose filtered list holds exactly one item, when autoSelect is on.
        // Going upward, the leaf is skipped by moving up one more level. Going downward, the item
        // is opened and the parent is made current, so that returning lands on the parent. Both
        // paths return early, and the nested call does the view and title update.
        if (CollectionUtils.isEmpty(category.getCategories()) && filteredItems.size() == 1 && autoSelect) {
            if (fromParent) {
                onParentCategorySelected();
                return;
            } else {
                Item unique = filteredItems.iterator().next();
                if (unique != null) {
                    onItemSelected(unique);
                    onParentCategorySelected();
                    return;
                }
            }
        }

        // An analytics event is sent only for categories that carry an analytics label, with that
        // label as the item category.
        if(StringUtils.hasLength(category.getAnalytics())) {
            HashMap<String, String> analyticsParams = new HashMap<>();
            analyticsParams.put("item_category", category.getAnalytics());
            AnalyticsHelper.getInstance().event("view_item_list", analyticsParams);
        }

        // On the first call, the map is used only if the map view is enabled and the category
        // defaults to it; otherwise the list is used. Later calls switch to the map only when
        // moving down into such a category, and otherwise keep the current view without moving the
        // pager.
        if (currentView == null) {
            if (configuration.isEnableMapView() && category.isMapViewDefault()) {
                setCurrentView(ViewType.MAP, true);
            } else {
                setCurrentView(ViewType.LIST, true);
            }
        } else {
            if (configuration.isEnableMapView() && category.isMapViewDefault() && !fromParent) {
                setCurrentView(ViewType.MAP, true);
            } else {
                setCurrentView(currentView, false);
            }
        }
        updateTopBarConfig();
    }

    /**
     * Returns a new list holding the items that pass both the top filter (always true when there
     * is none) and the drawer filter. The list is empty, not null, before items are loaded.
     */
    private ArrayList<Item> getFilteredItems() {
        if (items == null) {
            return new ArrayList<Item>();
        }
        return new ArrayList<Item>(Collections2.filter(items, Predicates.and(topFilter == null ? Predicates.alwaysTrue() : topFilter.getPredicate(), rightPanelFilter.getPredicate())));
    }

    /**
     * updateCurrentView is false when the pager itself reported the page change, since the pager
     * is already on the right page.
     */
    private void setCurrentView(ViewType type, boolean updateCurrentView) {
        currentView = type;
        if (updateCurrentView) {
            if (currentView == ViewType.MAP) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(1);
            }
        }

        // Re-pushes the current filtered items, because the map only receives items while it is
        // the current view.
        setItems(filteredItems, topFilter == null ? null : topFilter.getDateInterval());
        refreshFilterVisibility();
        updateTopBarConfig();
    }

    /**
     * At the root (null category, the configuration itself, or an unnamed category), the title is
     * the override title or empty and the default navigation icon is shown. Otherwise a back icon
     * and the category name are shown.
     */
    public void updateTopBarConfig() {
        if (currentCategory == null || configuration == currentCategory || currentCategory.getName() == null) {
            if(overrideTitle == null){
                topBarConfig.setTitle("");
            }else{
                topBarConfig.setTitle(overrideTitle);
            }
            topBarConfig.setNavigationIconType(TopBarConfig.NavigationIconType.DEFAULT);
        } else {
            topBarConfig.setNavigationIconType(TopBarConfig.NavigationIconType.BACK);
            topBarConfig.setTitle(currentCategory.getName());
        }
        requestNavigationBarsUpdate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lp_dynamic_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        searchButton = menu.findItem(R.id.search);
        // The search button is hidden until a configuration is loaded, and hidden afterwards
        // unless that configuration enables search.
        searchButton.setVisible(this.configuration != null && this.configuration.isDisplaySearch());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.search) {
            // The search item toggles the block. It does not return here, so it falls through to
            // the superclass handling.
            if (searchBlock.getVisibility() == View.VISIBLE) {
                hideSearch();
            } else {
                searchBlock.setVisibility(View.VISIBLE);
                searchText.requestFocus();
                UiUtils.showKeyboard(searchText);
            }
        }

        if (itemId == R.id.zone) {
            // The array is sized 0 when there is no configuration or no zones, so the loop and
            // dialog then show nothing. The index of the clicked row maps directly to the zone
            // list.
            String[] zoneNames = new String[this.configuration != null && this.configuration.getZones() != null ? this.configuration.getZones().size() : 0];
            for (int i = 0; i < zoneNames.length; i++) {
                Zone zone = this.configuration.getZones().get(i);
                zoneNames[i] = zone.getName();

            }
            // Uses an empty title when the configuration has no zones label.
            new AlertDialog.Builder(getActivity()).setTitle(this.configuration != null && this.configuration.getZonesLabel() != null ? this.configuration.getZonesLabel() : "").setItems(zoneNames,
                                                                                                                                                                                                                                                   (dialog, which) -> {
                                                                                                                                                                                                                                                       dialog.dismiss();
                                                                                                                                                                                                                                                       mapFragment.zoomOnZone(this.configuration.getZones().get(which));
                                                                                                                                                                                                                                                   }).create().show();

            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCategorySelected(final Category category, final boolean forceInterface) {
        // forceInterface is used as autoSelect, and the navigation is treated as going downward.
        setCurrentCategory(category, false, forceInterface);
    }

    @Override
    public void onParentCategorySelected() {
        // At the root, getParentCategory gives null and nothing changes.
        Category parentCategory = configuration.getParentCategory(currentCategory);
        if (parentCategory != null) {
            setCurrentCategory(parentCategory, true, true);
        }
    }

    @Override
    public void onItemSelected(Item item) {
        BaseItem data = item.getData();
        // Items without data are ignored, since there is nothing to open.
        if (data == null) {
            return;
        }

        // When dashboard support is on and a detail fragment with dashboard hooks can be built,
        // that fragment is shown. Otherwise this falls back to the normal redirect.
        if (configuration != null && configuration.isAddToDashboard()) {
            AbstractModuleFragment moduleFragmentWithAddToDashboardFeature = getModuleFragmentWithAddToDashboardFeature(getContext(),
                    configuration,
                    item,
                    sourceId
            );

            if (moduleFragmentWithAddToDashboardFeature != null) {

                this.showUi(moduleFragmentWithAddToDashboardFeature, 0);
                return;

            }
        }
        redirectDataModel(data);
    }

    /**
     * Builds the item's detail fragment and gives it add, remove and query hooks for the editable
     * dashboard. It returns null when the item has no data, there is no editable dashboard, no
     * widget holder matches the source, the configuration has no tile view for the item, or the
     * data-model UI is neither a fragment builder nor a fragment.
     */
    public static AbstractModuleFragment getModuleFragmentWithAddToDashboardFeature(Context context, Configuration configuration,Item item,long sourceId){
        final BaseItem baseItem = item.getData();

        if (baseItem == null) {
            return null;
        }

        // The UI may be returned either as a fragment builder or as a ready fragment. Both cases
        // are handled below.
        Object dataModelUi = Config.getInstance().getDataModelUi(context, baseItem, null);

        final Dashboard editableDashboard = DashboardManager.getInstance().getEditableDashboard();

        if (editableDashboard == null) {
            return null;
        }


        // Takes the first widget holder in the editable dashboard whose source id equals sourceId.
        WidgetHolder widgetHolder = editableDashboard.getConfiguration().getWidgetHolders().stream().filter(widgetHolder1 -> widgetHolder1.getSource().getId() == sourceId).findFirst().orElse(null);

        TileView tileView = configuration.getTileView(item);

        if (widgetHolder == null || tileView == null) {
            return null;
        }

        // The found holder is stamped with this item's id and set to ignore its config before it
        // is captured by addToDashboard below.
        widgetHolder.setItemId(String.valueOf(baseItem.getId()));
        widgetHolder.setIgnoreConfig(true);

        AbstractModuleFragment abstractModuleFragment = null;

        if (dataModelUi instanceof FragmentBuilder) {
            abstractModuleFragment = (AbstractModuleFragment) ((FragmentBuilder) dataModelUi).build();
        } else if (dataModelUi instanceof AbstractModuleFragment) {
            abstractModuleFragment = (AbstractModuleFragment) dataModelUi;
        }

        if (abstractModuleFragment == null) {
            return null;
        }

        // The detail screen is titled with the configuration's name instead of its own.
        abstractModuleFragment.setOverrideTitle(configuration.getName());

        abstractModuleFragment.setAddToDashboardInterface(new AddToDashboardInterface() {
            @Override
            public boolean isInDashboard() {
                // The item counts as present when any visible widget holder carries its id as a
                // string.
                List<WidgetHolder> visibleWidgetHolders = editableDashboard.getVisibleWidgetHolders();
                for (WidgetHolder widgetHolder : visibleWidgetHolders) {
                    if (widgetHolder.getItemId() != null && widgetHolder.getItemId().equals(String.valueOf(baseItem.getId()))) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean addToDashboard() {
                return editableDashboard.addVisibleWidget(context, widgetHolder);
            }

            @Override
            public void removeFromDashboard() {
                //Remove widget
                WidgetHolder widgetHolderToRemove = null;

                // When several holders match, the loop keeps the last one, and only that one is
                // removed, by its uuid.
                List<WidgetHolder> visibleWidgetHolders = editableDashboard.getVisibleWidgetHolders();
                for (WidgetHolder widgetHolder : visibleWidgetHolders) {
                    if (widgetHolder.getItemId() != null && widgetHolder.getItemId().equals(String.valueOf(baseItem.getId()))) {
                        widgetHolderToRemove = widgetHolder;
                    }
                }

                if (widgetHolderToRemove != null) {
                    editableDashboard.removeVisibleWidget(context, widgetHolderToRemove.getUuid());
                }
            }
        });

        return abstractModuleFragment;
    }


    @Override
    public void onFilterChange() {

        // A filter change only recomputes and pushes the items. The category and the view stay as
        // they are.
        filteredItems = getFilteredItems();
        setItems(filteredItems, topFilter == null ? null : topFilter.getDateInterval());

    }

    @Override
    public void setCallback(OnItemSelected callback) {
        // The map child also gets this fragment as its popup callback, so that onExpanded and
        // onHidden can toggle the tab bar.
        if (mapFragment != null) {
            mapFragment.setSourceId(sourceId);
            mapFragment.setCallback(callback);
            mapFragment.setPopupCallback(this);
        }
        if (listFragment != null) {
            listFragment.setSourceId(sourceId);
            listFragment.setCallback(callback);
        }
        rightPanelFilter.setCallback(callback);
        if (topFilter != null) {
            topFilter.setCallback(callback);
        }
    }

    @Override
    public void setConfiguration(final Configuration configuration) {
        // Stores the configuration, forwards it to the children, and rebuilds the filter views.
        runOnUiThread(() -> {
            this.configuration = configuration;
            if (mapFragment != null) {
                mapFragment.setConfiguration(configuration);
            }
            if (listFragment != null) {
                listFragment.setConfiguration(configuration);
            }
            // The tab bar is only ever made visible here, never hidden.
            if (configuration.isEnableMapView()) {
                viewTypeTab.setVisibility(View.VISIBLE);
            }

            // Clearing the block first keeps a re-applied configuration from adding the top filter
            // view twice.
            topFilterBlock.removeAllViews();
            // The top filter is created only when none exists yet. If several recognised filters
            // are listed, the last one wins.
            if (topFilter == null && configuration.getFilter() != null) {
                for (Filter filter : configuration.getFilter()) {
                    if (filter instanceof FilterCalendarPredefined) {
                        topFilter = new FilterCalendarPredefinedDelegate();
                    } else if (filter instanceof FilterCalendarInterval) {
                        topFilter = new FilterCalendarIntervalDelegate();
                    } else if (filter instanceof FilterTopCategory) {
                        topFilter = new FilterTopCategoryDelegate();
                    }
                }
            }

            if (topFilter != null) {
                topFilterBlock.addView(topFilter.getView(topFilterBlock.getContext(), topFilterBlock));
                topFilter.setCallback(this);
                topFilter.setConfiguration(configuration);

                topFilterBlock.setVisibility(View.VISIBLE);
            } else {
                topFilterBlock.setVisibility(View.GONE);
            }

            // A top-category filter already covers category choice, so the drawer then passes
            // everything. Otherwise the drawer hosts the category filter, with its view built
            // against the drawer.
            rightPanelFilter = topFilter instanceof FilterTopCategoryDelegate ? new FilterPassAll() : new FilterCategoryDelegate(sourceId);
            rightPanelFilter.getView(drawer.getContext(), drawer);
            rightPanelFilter.setCallback(this);
            rightPanelFilter.setConfiguration(configuration);
        });
        // Called outside the UI-thread block above.
        searchAdapter.setConfiguration(configuration);
    }

    @Override
    public void setCurrentCategory(Category category) {
        // The id is persisted so that a later load can restore this category in the items
        // callback.
        dynamicManager.saveCurrentCategoryId(category.getId());

        currentCategory = category;
        if (mapFragment != null) {
            mapFragment.setCurrentCategory(category);
        }
        if (listFragment != null) {
            listFragment.setCurrentCategory(category);
        }
        rightPanelFilter.setCurrentCategory(category);
        if (topFilter != null) {
            topFilter.setCurrentCategory(category);
        }

        refreshFilterVisibility();
    }

    private void refreshFilterVisibility() {
        // The filters show only when the drawer filter is available and the map is shown, or the
        // list is shown under a GLOBAL configuration. Otherwise the drawer is locked closed, so it
        // cannot be swiped open either.
        boolean areFiltersVisible = rightPanelFilter.isAvailable() && (
               currentView == ViewType.MAP
                      ||
                      (
                             currentView == ViewType.LIST && configuration.getView() == ViewType.GLOBAL)
        );

        drawer.setDrawerLockMode(areFiltersVisible ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterMain.setVisibility(areFiltersVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setItems(List<Item> items, Interval interval) {
        // The map receives items only while it is the current view, while the list always receives
        // them.
        if (mapFragment != null && currentView == ViewType.MAP) {
            mapFragment.setItems(items, interval);
        }
        if (listFragment != null) {
            listFragment.setItems(items, interval);
        }
        rightPanelFilter.setItems(items, interval);
        if (topFilter != null) {
            topFilter.setItems(items, interval);
        }

    }

    @Override
    public void onExpanded() {
        // Hides the tab bar while the map popup is expanded. onHidden brings it back only when the
        // map view is enabled.
        viewTypeTab.setVisibility(View.GONE);
    }

    @Override
    public void onHidden() {
        if (configuration != null && configuration.isEnableMapView()) {
            viewTypeTab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onExpanding(int offset) {
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in order: close search, then close the drawer, then move up one
        // category. Going up is skipped at the root and in single-category configurations, where
        // that category acts as the root. Returning false leaves back handling to the host.
        if (searchBlock != null && searchBlock.getVisibility() == View.VISIBLE) {
            UiUtils.hideKeyboard(searchBlock);
            hideSearch();
            return true;

        } else if (drawer != null && drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawers();
            return true;

        } else if (this.configuration != null && currentCategory != null && configuration != currentCategory && this.configuration.getCategories() != null && getSingleCategory() == null) {
            onParentCategorySelected();
            return true;
        }
        return false;
    }

    private Category getSingleCategory() {
        // Returns the only top-level category, or null when there are zero or several.
        if (configuration != null && configuration.getCategories() != null && configuration.getCategories().size() == 1) {
            return configuration.getCategories().get(0);
        }
        return null;
    }

    /**
     * Search runs over all valid items, ignoring both filters. Results are sorted by the item
     * search ordering and highlighted with the term. An empty term or no items clears the results.
     */
    private void initSearch() {
        searchAdapter = ItemAdapter_.getInstance_(getContext());
        searchAdapter.setOnClickListener((position, item) -> onItemSelected(item));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchTerm = s.toString();
                searchAdapter.setHighLight(searchTerm);
                if (CollectionUtils.hasItems(items) && StringUtils.hasLength(searchTerm)) {
                    List<Item> searchItems = new ArrayList<>(Collections2.filter(items, Item.getPredicateSearch(searchTerm)));
                    Collections.sort(searchItems, Item.getSearchOrdering(searchTerm));
                    searchAdapter.replaceAll(searchItems, SortType.NORMAL, topFilter == null ? null : topFilter.getDateInterval());
                } else {
                    searchAdapter.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        UiUtils.addGrayDivider(searchList);
        searchList.setAdapter(searchAdapter);

    }

    private void hideSearch() {
        searchBlock.setVisibility(View.GONE);
        // Clearing the text also fires the watcher, which clears the adapter again.
        searchText.setText("");
        searchAdapter.clear();
    }

    /**
     * A linear scan by id. It returns null when the id or the list is null, or when nothing
     * matches.
     */
    static Item getItem(final List<Item> items, final Long id) {
        if (id != null && items != null) {
            for (Item item : items) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Two fixed pages, map then list, backed by the retained child fragments.
     */
    private class ListPagerAdapter extends FragmentPagerAdapter {

        ListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mapFragment;
            } else {
                return listFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.lp_common_map);
            } else {
                return getString(R.string.lp_common_list);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
