/*
 * Draws a category tree of items on a Google map and opens a bottom popup for the item the user
 * taps. The host pushes configuration, current category and items through the setters. Once the
 * map is ready and items are set, showMarkers clears the map and redraws it in two passes: first
 * it adds markers or GeoJSON shapes per category with cached or default icons, then it builds any
 * missing category icons and swaps them onto that category's markers. The tapped item is tracked
 * in selectedMarkerId, and that item is drawn with an enlarged icon. Marker taps and popup
 * dismissal change the selection and trigger a full redraw.
 */
package fr.zenberel.modules.dynamic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AddToDashboardInterface;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.Zone;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Interval;

/**
 * Serves as its own map click listener (registered in onMapReady) and as the popup's visibility
 * listener, forwarding each visibility event to popupCallback.
 */
public class DynamicMapFragment extends MapFragment implements GoogleMap.OnMarkerClickListener, ItemPopupDelegate.OnVisibilityChange, ViewInterface, GoogleMap.OnPolygonClickListener, GoogleMap.OnPolylineClickListener, GoogleMap.OnMapClickListener {
    /**
     * Read once in afterViews, where it is handed to the popup delegate.
     */
    ViewGroup bottomSheetContainer;

    private ItemPopupDelegate itemBlockDelegate;
    private Configuration configuration;
    private Category currentCategory;
    private List<Item> items;
    private OnItemSelected callback;
    /**
     * Becomes true on the first onMapReady and never resets, so the initial camera move runs once
     * per retained instance. Until then, camera moves and marker drawing are skipped.
     */
    private boolean mapReady;
    /**
     * 0 means no selection, the same value getItemId returns for a marker without a tag.
     */
    private long selectedMarkerId = 0;
    /**
     * Per-category icon caches keyed by category id; the normal and selected maps are always
     * written together, under a lock on normalCategoriesIcon.
     */
    private final LongSparseArray<BitmapDescriptor> normalCategoriesIcon = new LongSparseArray<>();
    private final LongSparseArray<BitmapDescriptor> selectedCategoriesIcon = new LongSparseArray<>();
    /**
     * Markers added for each category in the latest redraw, so refreshMarkerIcon can restyle them;
     * emptied at the start of every redraw.
     */
    private final LongSparseArray<ArrayList<Marker>> markers = new LongSparseArray<>();

    /**
     * Fallback icons for categories whose own icon is not cached yet.
     */
    private BitmapDescriptor normalDefaultIcon;
    private BitmapDescriptor selectedDefaultIcon;

    /**
     * Scale for the selected icon, e.g. a 40px marker becomes 80px.
     */
    private static final float SELECTED_ICON_ZOOM = 2F;

    /**
     * Retaining the instance keeps the icon caches and mapReady across configuration changes. It
     * builds the two default pins at base and doubled size and creates the popup delegate used by
     * every click handler.
     */
    public void afterViews() {
        this.setRetainInstance(true);
        normalDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(getContext(), getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size));
        selectedDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(getContext(), (int) (getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size) * SELECTED_ICON_ZOOM));
        itemBlockDelegate = new ItemPopupDelegate(bottomSheetContainer, analytics, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_dynamic_map, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lp_dynamic_map_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem zone = menu.findItem(R.id.zone);
        // The zone entry only appears when a category is set and the configuration has more than
        // one zone; a missing label becomes an empty title.
        if (currentCategory != null && configuration != null && configuration.getZones() != null && configuration.getZones().size() > 1) {
            zone.setTitle(configuration.getZonesLabel() != null ? configuration.getZonesLabel() : "");
            zone.setVisible(true);
        } else {
            zone.setVisible(false);
        }
    }

    /**
     * Listeners are re-registered on every call. Only the first call moves the camera, but each
     * call redraws the markers.
     */
    @Override
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        map.setOnMarkerClickListener(this);
        map.setOnPolygonClickListener(this);
        map.setOnPolylineClickListener(this);
        map.setOnMapClickListener(this);
        MapsInitializer.initialize(getActivity());

        if (!mapReady) {
            mapReady = true;
            makeInitialZoom();
        }
        showMarkers();
    }

    /**
     * With zones, picks the zone whose id equals the default zone id, falling back to the first
     * zone. If the last known location lies in that zone's box, the camera centers on the user;
     * otherwise it fits the zone. Without zones, it first tries to center on the user. If that
     * fails, it fits a box grown from every item with GPS coordinates. For example, items at
     * (48,2) and (49,3) give a box from (48,2) to (49,3). When no item has coordinates, the camera
     * stays put.
     */
    protected void makeInitialZoom() {
        if (configuration != null && CollectionUtils.hasItems(configuration.getZones())) {
            Zone zone = configuration.getZones().get(0);
            for (Zone z : configuration.getZones()) {
                if (z.getId() == configuration.getDefaultZoneId()) {
                    zone = z;
                    break;
                }
            }
            Location currentlocation = getLastKnownLocation();
            if (currentlocation != null && zone.getBoundingBox().contains(new LatLng(currentlocation.getLatitude(), currentlocation.getLongitude()))) {
                if (mapReady) {
                    animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentlocation.getLatitude(), currentlocation.getLongitude()), MapUtils.DEFAULT_ZOOM_LEVEL));
                }
            } else {
                zoomOnZone(zone);
            }
        } else {
            if (!centerOnUserLocation(false) && items != null) {
                LatLngBounds box = null;
                for (Item it : items) {
                    if (!it.hasGpsCoordinates()) {
                        continue;
                    }
                    LatLng position = new LatLng(it.getLatitude(), it.getLongitude());
                    if (box == null) {
                        box = new LatLngBounds(position, position);
                    } else {
                        box = box.including(position);
                    }
                }
                if (box != null) {
                    animateCamera(CameraUpdateFactory.newLatLngBounds(box, 0));
                }
            }
        }
    }

    /**
     * Does nothing before the map is ready; the box is fitted with no padding.
     */
    protected void zoomOnZone(Zone zone) {
        if (mapReady) {
            animateCamera(CameraUpdateFactory.newLatLngBounds(zone.getBoundingBox(), 0));
        }
    }

    /**
     * Needs both a ready map and items. map.clear removes every marker and shape, which is why the
     * per-category index is emptied with it before both passes walk down from currentCategory.
     */
    protected void showMarkers() {
        if (mapReady && items != null) {
            markers.clear();
            map.clear();
            recursiveShowMarkers(currentCategory);
            recursiveLoadMarkersImage(currentCategory);
        }
    }

    /**
     * Depth-first first pass. It reads icons under the cache lock and falls back to the defaults
     * when a category has none yet. Item ids that are not found in items, and items without data,
     * are skipped. GeoJSON takes precedence over a point position, so an item with both is drawn
     * only from its GeoJSON.
     */
    protected void recursiveShowMarkers(Category category) {
        Logger.debug("recursiveShowMarkers");
        if (CollectionUtils.hasItems(category.getItems())) {
            ArrayList<Marker> addedMarkers = new ArrayList<>();
            BitmapDescriptor icon;
            BitmapDescriptor selectedIcon;
            synchronized (normalCategoriesIcon) {
                icon = normalCategoriesIcon.get(category.getId());
                if (icon == null) {
                    icon = normalDefaultIcon;
                }
                selectedIcon = selectedCategoriesIcon.get(category.getId());
                if (selectedIcon == null) {
                    selectedIcon = selectedDefaultIcon;
                }
            }
            // Theme primary color, applied to GeoJSON shapes.
            int mainColor = ResourceUtil.getColor(getContext(), R.attr.zenberel_color_primary);
            for (Long itemId : category.getItems()) {
                Item item = DynamicFragment.getItem(items, itemId);
                if (item == null) {
                    continue;
                }
                BaseItem baseItem = item.getData();
                if (baseItem == null) {
                    continue;
                }
                if (StringUtils.hasLength(baseItem.getGeoJson())) {
                    GeoJsonParser parser = new GeoJsonParser(baseItem.getGeoJson());
                    parser.styleWithColor(mainColor);
                    // The selected item gets the enlarged icon.
                    parser.setMarkerIcon(item.getId() == selectedMarkerId ? selectedIcon : icon);
                    parser.addToMap(map, item, addedMarkers);
                } else if (baseItem.hasPosition()) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(baseItem.getLatitude(), baseItem.getLongitude())).visible(true).icon(item.getId() == selectedMarkerId ? selectedIcon : icon);
                    Marker marker = map.addMarker(markerOptions);
                    // The tag lets getItemId and the click handlers recover the item from the
                    // marker.
                    marker.setTag(item);
                    addedMarkers.add(marker);
                }
            }
            // Stored even when empty, replacing the list from any earlier redraw.
            markers.put(category.getId(), addedMarkers);
        }
        if (category.getCategories() != null) {
            for (Category c : category.getCategories()) {
                recursiveShowMarkers(c);
            }
        }
    }

    /**
     * Second pass, run after the markers exist. Categories missing either cached icon get new
     * ones. With an icon URL, the image is fetched synchronously through Picasso's get(), tinted,
     * then scaled so its longer side equals the marker size. Without a URL, a colored pin is used.
     * The outer catch logs any failure and stops the walk below that category.
     */
    protected void recursiveLoadMarkersImage(Category category) {
        try {
            if (CollectionUtils.hasItems(category.getItems())) {
                BitmapDescriptor icon;
                BitmapDescriptor selectedIcon;
                synchronized (normalCategoriesIcon) {
                    icon = normalCategoriesIcon.get(category.getId());
                    selectedIcon = selectedCategoriesIcon.get(category.getId());
                }
                if (icon == null || selectedIcon == null) {
                    if (StringUtils.hasLength(category.getListIconURL())) {
                        try {
                            Bitmap bitmap = Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(getContext(), category.getListIconURL())).transform(PicassoUtil.tintTransformation(category.getListIconColor())).get();
                            if (bitmap != null) {
                                int width;
                                int height;
                                // Keeps the aspect ratio. For example, with a 40px marker size, a
                                // 100x50 bitmap becomes 40x20 (80x40 when selected), and a 50x100
                                // bitmap becomes 20x40.
                                if (bitmap.getHeight() > bitmap.getWidth()) {
                                    height = getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size);
                                    width = height * bitmap.getWidth() / bitmap.getHeight();
                                } else {
                                    width = getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size);
                                    height = width * bitmap.getHeight() / bitmap.getWidth();
                                }
                                icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
                                selectedIcon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, (int) (width * SELECTED_ICON_ZOOM), (int) (height * SELECTED_ICON_ZOOM), true));
                                synchronized (normalCategoriesIcon) {
                                    normalCategoriesIcon.put(category.getId(), icon);
                                    selectedCategoriesIcon.put(category.getId(), selectedIcon);
                                }
                            }
                        } catch (Exception e) {
                            // keep the current icons when the image can't be loaded
                        }
                    } else {
                        icon = MapUtils.getColoredLocationIcon(getContext(), getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size), category.getListIconColor());
                        selectedIcon = MapUtils.getColoredLocationIcon(getContext(), (int) (getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size) * SELECTED_ICON_ZOOM), category.getListIconColor());
                        synchronized (normalCategoriesIcon) {
                            normalCategoriesIcon.put(category.getId(), icon);
                            selectedCategoriesIcon.put(category.getId(), selectedIcon);
                        }
                    }
                }

                // Runs even when both icons came from the cache, reapplying them to this
                // category's markers with the current selection.
                refreshMarkerIcon(selectedIcon, icon, category.getId());
            }

            if (category.getCategories() != null) {
                for (Category c : category.getCategories()) {
                    recursiveLoadMarkersImage(c);
                }
            }
        } catch (Throwable t) {
            Logger.warn("", t);
        }
    }

    /**
     * The first argument is the selected-state icon. Each marker gets it only when its item id
     * equals selectedMarkerId. A category with no stored list is skipped.
     */
    protected void refreshMarkerIcon(BitmapDescriptor bitmap, BitmapDescriptor normalIcon, long categoryId) {
        ArrayList<Marker> markerList = markers.get(categoryId);
        if (markerList != null) {
            for (Marker m : markerList) {
                m.setIcon(selectedMarkerId == getItemId(m) ? bitmap : normalIcon);
            }
        }
    }

    /**
     * Assumes any tag is an Item; an untagged marker yields 0.
     */
    private static long getItemId(Marker marker) {
        if (marker.getTag() != null) {
            return ((Item) marker.getTag()).getId();
        }
        return 0;
    }

    /**
     * Outer listener that receives every forwarded popup visibility event. The handlers call it
     * without a null check, so it must be set before the popup changes visibility.
     */
    private ItemPopupDelegate.OnVisibilityChange popupCallback;

    public void setPopupCallback(ItemPopupDelegate.OnVisibilityChange popupCallback) {
        this.popupCallback = popupCallback;
    }

    /**
     * After forwarding the event, centers the camera at the default zoom on the selected item, if
     * one is in items.
     */
    @Override
    public void onExpanded() {
        popupCallback.onExpanded();
        if (items != null) {
            items.stream().filter(item -> item.getId() == selectedMarkerId).findFirst().ifPresent(
                    item -> animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLatitude(), item.getLongitude()), MapUtils.DEFAULT_ZOOM_LEVEL))
            );
        }
    }

    /**
     * The selection is cleared before the redraw so that the enlarged icon returns to normal size.
     */
    @Override
    public void onHidden() {
        selectedMarkerId = 0;
        showMarkers();
        popupCallback.onHidden();
    }

    /**
     * Bottom padding equal to the sheet offset keeps the camera center and map controls above the
     * sheet.
     */
    @Override
    public void onExpanding(int offset) {
        popupCallback.onExpanding(offset);
        Logger.info(String.valueOf(offset));
        map.setPadding(0, 0, 0, offset);
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
        this.currentCategory = currentCategory;
    }

    /**
     * The popup is hidden first because the displayed item may no longer be in the new list. The
     * redraw is skipped until the map is ready, and onMapReady draws later.
     */
    @Override
    public void setItems(List<Item> items, Interval range) {
        this.items = items;
        if (itemBlockDelegate != null) {
            itemBlockDelegate.hide();
        }

        showMarkers();
    }

    /**
     * The selection is set before the redraw so the tapped item is drawn enlarged. The redraw
     * replaces every marker, including this one. Returning true consumes the event, so the map's
     * default marker behavior does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        selectedMarkerId = getItemId(marker);
        Item item = (Item) marker.getTag();
        if (item != null && configuration != null) {
            displayItem(getContext(), configuration, item);
        }
        showMarkers();
        return true;
    }

    /**
     * Shape taps open the popup but leave selectedMarkerId unchanged, so no icon changes.
     */
    @Override
    public void onPolygonClick(Polygon polygon) {
        Item item = (Item) polygon.getTag();
        if (item != null && configuration != null) {
            displayItem(getContext(), configuration, item);
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        Item item = (Item) polyline.getTag();
        if (item != null && configuration != null) {
            displayItem(getContext(), configuration, item);
        }
    }

    /**
     * Dashboard actions are offered only when the configuration allows them, an editable dashboard
     * exists, a widget holder matches sourceId and the item has a tile view. In every other case,
     * the popup receives null instead.
     */
    private void displayItem(Context context, Configuration configuration, Item item) {
        AddToDashboardInterface addToDashboard = null;
        if (configuration.isAddToDashboard()) {
            DashboardManager dashboardManager = DashboardManager.getInstance();
            Dashboard dashboard = dashboardManager.getEditableDashboard();
            if (dashboard != null) {
                WidgetHolder holder = dashboard.getConfiguration().getWidgetHolders().stream()
                        .filter(holder1 -> holder1.getSource().getId() == sourceId)
                        .findFirst().orElse(null);

                TileView view = configuration.getTileView(item);
                if (holder != null && view != null) {
                    // The matched holder is bound to this item before the user chooses anything,
                    // so adding later uses this item's id.
                    holder.setItemId(String.valueOf(item.getId()));
                    holder.setIgnoreConfig(true);

                    addToDashboard = new AddToDashboardInterface() {
                        @Override
                        public boolean isInDashboard() {
                            // Matches by comparing each visible holder's item id, as a string,
                            // with this item's id.
                            for (WidgetHolder h : dashboard.getVisibleWidgetHolders()) {
                                if (h.getItemId() != null && h.getItemId().equals(String.valueOf(item.getId()))) {
                                    return true;
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean addToDashboard() {
                            return dashboard.addVisibleWidget(context, holder);
                        }

                        @Override
                        public void removeFromDashboard() {
                            WidgetHolder holderToRemove = null;
                            // The loop has no break, so the last matching holder is the one
                            // removed, by its uuid.
                            for (WidgetHolder h : dashboard.getVisibleWidgetHolders()) {
                                if (h.getItemId() != null && h.getItemId().equals(String.valueOf(item.getId()))) {
                                    holderToRemove = h;
                                }
                            }
                            if (holderToRemove != null) {
                                dashboard.removeVisibleWidget(context, holderToRemove.getUuid());
                            }
                        }
                    };
                }
            }
        }
        itemBlockDelegate.displayItem(configuration, item, callback, addToDashboard);
    }

    /**
     * A tap on empty map dismisses the item popup.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        itemBlockDelegate.hide();
    }
}
