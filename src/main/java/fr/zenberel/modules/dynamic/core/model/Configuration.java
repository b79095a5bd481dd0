/*
 * Root of a dynamic module's category tree, adding module-level options such as zones, filters,
 * map view, padding and search or sort toggles to Category. It resolves links inside the tree: a
 * category's parent, found by reference identity, and the first category that lists an item's id.
 * It also finds the tile view for an item, taken from the item or else from its category or the
 * nearest ancestor that has one. shouldSaveCurrentCategory tells callers when DynamicManager's
 * saved category id applies.
 */
package fr.zenberel.modules.dynamic.core.model;

import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.util.List;

public class Configuration extends Category {


    private boolean displayTitle;
    private List<Zone> zones;
    private int defaultZoneId;
    private boolean enableMapView;
    private int displayType;
    private String placeholderUrl;
    private List<Filter> filter;
    private int tilePadding;
    private String zonesLabel;

    private boolean displaySort;
    private boolean displaySearch;
    private boolean addToDashboard;


    public boolean isEnableMapView() {
        return enableMapView;
    }


    public List<Zone> getZones() {
        return zones;
    }

    public String getZonesLabel() {
        return zonesLabel;
    }

    public int getDefaultZoneId() {
        return defaultZoneId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public boolean isDisplayTitle() {
        return displayTitle;
    }

    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    public List<Filter> getFilter() {
        return filter;
    }

    public int getTilePadding() {
        return tilePadding;
    }

    /**
     * Returns null for null and for the root itself. Matching uses ==, so the argument must be an
     * instance taken from this tree, not an equal copy.
     */
    public Category getParentCategory(Category sCategory) {
        if (sCategory == null || sCategory == this) {
            return null;
        }
        return recursiveGetParent(this, sCategory);
    }

    /**
     * Depth-first search returning the category whose direct children include the target; null
     * when the target is not below sCategory.
     */
    private Category recursiveGetParent(Category sCategory, Category sTarget) {
        Category result = null;
        if (sCategory.getCategories() != null) {
            for (Category category : sCategory.getCategories()) {
                if (category == sTarget) {
                    return sCategory;
                } else {
                    result = recursiveGetParent(category, sTarget);
                    if (result != null) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    public Category getCategory(Item sItem) {
        if (sItem == null) {
            return null;
        }
        return recursiveGetCategory(this, sItem);
    }

    /**
     * A category's own item ids are checked before its children, so a parent listing the item wins
     * over a child that also lists it; among children, the first in list order wins.
     */
    private Category recursiveGetCategory(Category sCategory, Item sItem) {
        Category result = null;
        // Test if category contains item
        List<Long> items = sCategory.getItems();
        // The long id is boxed to a Long, so contains compares by value.
        if (items != null && items.contains(sItem.getId())) {
            return sCategory;
        }

        // If none test sub categories
        if (sCategory.getCategories() != null) {
            for (Category category : sCategory.getCategories()) {
                result = recursiveGetCategory(category, sItem);
                if (result != null) {
                    return result;
                }
            }
        }
        return result;
    }


    /**
     * Order of precedence: the item's own tile view, then the first category listing the item,
     * then that category's ancestors up to the root. Returns null if none has one, or if no
     * category lists the item.
     */
    public TileView getTileView(Item sItem) {
        if (sItem == null) {
            return null;
        }
        // Search if item has a default tileview
        if (sItem.getTileView() != null) {
            return sItem.getTileView();
        }

		// Search if category or one of its parents has a tileview
        Category category = getCategory(sItem);
        TileView result = recursiveGetTileView(category);
        if (result != null) {
            return result;
        }

        return null;
    }

    /**
     * Each step up calls getParentCategory, which searches again from the root, so a category at
     * depth d costs d tree walks. The walk ends after the root because the root's parent is null.
     */
    private TileView recursiveGetTileView(Category sCategory) {
        if (sCategory == null) {
            return null;
        }
        if (sCategory.getTileView() != null) {
            return sCategory.getTileView();
        }
        Category parent = getParentCategory(sCategory);
        return recursiveGetTileView(parent);
    }


    /**
     * Overwrites the inherited sort field, which changes what getSort returns.
     */
    public void setDefaultSort(SortType sort) {
        this.sort = sort;
    }

    public boolean isDisplaySearch() {
        return displaySearch;
    }

    public boolean isDisplaySort() {
        return displaySort;
    }

    public boolean isAddToDashboard() {
        return addToDashboard;
    }

    /**
     * Returns true if this configuration has several categories and no subcategories at deeper level
     */
    public boolean isOneLevelCategories() {
        // For example, two children with no subcategories give true; a single child, or any child
        // with its own children, gives false.
        if (getCategories() == null) {
            return false;
        }

        // More than one category required
        if (getCategories().size() <= 1) {
            return false;
        }

        // Check if those categories have subcategories
        for (Category category : getCategories()) {
            if (CollectionUtils.hasItems(category.getCategories())) {
                return false;
            }
        }
        return true;
    }

    /**
     * One single level of categories and view is global
     */
    public boolean shouldSaveCurrentCategory() {
        // True only for a flat list of at least two categories shown in the GLOBAL view.
        return isOneLevelCategories() && getView() == ViewType.GLOBAL ;
    }


}
