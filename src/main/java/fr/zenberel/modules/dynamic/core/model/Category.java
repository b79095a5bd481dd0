/*
 * Node of a category tree: each category carries display settings, the ids of the items it holds
 * and its child categories. It gives the dashboard a tile size, 12 by 12 when no tile view is set.
 * It can also find a descendant by id with a depth-first search.
 */
package fr.zenberel.modules.dynamic.core.model;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable, TileInterface {


    private long id;
    private String name;
    /**
     * Protected so that Configuration can overwrite it through setDefaultSort.
     */
    protected SortType sort;
    private TileView tileView;
    private boolean dynamic;
    private boolean refreshEnabled;
    private long refreshFrequency;
    private List<Category> categories;
    private String listIconURL;
    /**
     * Item ids rather than Item objects; they are matched against Item.getId.
     */
    private List<Long> items;
    private boolean mapViewDefault;
    private ViewType view;
    private String analytics;
    private int listIconColor;


    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public SortType getSort() {
        return sort;
    }

    @Override
    public TileView getTileView() {
        return tileView;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public long getRefreshFrequency() {
        return refreshFrequency;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getListIconURL() {
        return listIconURL;
    }

    @Override
    public int getHeight() {
        // Falls back to 12 when there is no tile view, the same default Item uses.
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }


    public List<Long> getItems() {
        return items;
    }


    public boolean isMapViewDefault() {
        return mapViewDefault;
    }

    public ViewType getView() {
        // A missing view reads as LIST, so callers never see null here.
        return view == null ? ViewType.LIST : view;
    }

    public String getAnalytics() {
        return analytics;
    }

    /**
     * The colour string is parsed once by ColorUtils and stored as an int.
     */
    public void setListIconColor(String color) {
        listIconColor = ColorUtils.parseColor(color);
    }

    public int getListIconColor() {
        return listIconColor;
    }


    @Override
    public String toString() {
        return name;
    }

    /**
     * Depth-first, pre-order search over descendants only; this category's own id is never
     * checked. Each child is tested and then fully searched before its next sibling. For example,
     * if child A (id 5) has a grandchild with id 7 and sibling B also has id 7, the grandchild
     * under A is returned.
     */
    public Category getCategoryWithId(long sId) {
        if (categories != null) {
            for (Category category : categories) {
                if (category.getId() == sId) {
                    return category;
                } else {
                    Category sub_category = category.getCategoryWithId(sId);
                    if (sub_category != null) {
                        return sub_category;
                    }

                }
            }
        }
        return null;

    }


}
