/*
 * Wraps a BaseItem and an optional tile view behind null-tolerant accessors used for sorting, map
 * distance and dashboard layout. Static factories build Guava predicates and orderings for
 * filtering and sorting item lists: text search, search relevance, overlap with a time interval,
 * category membership and ordering date. Items are tied to categories only by id, so the category
 * helpers walk a Category tree and compare each Category.getItems list with getId.
 */
package fr.zenberel.modules.dynamic.core.model;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Ordering;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class Item implements Serializable, CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable, TileInterface {


    private BaseItem data;
    private TileView tileView;

    public long getId() {
        // Items without data all report id 0, so they match any category that lists 0.
        return data != null ? data.getId() : 0;
    }

    @Override
    public String getName() {
        return data == null ? null : data.getName();
    }

    @Override
    public double getLatitude() {
        // 0.0 stands in for missing data; hasGpsCoordinates is the way to tell an unset position
        // apart.
        return data == null ? 0.0d : data.getLatitude();
    }

    @Override
    public double getLongitude() {
        return data == null ? 0.0d : data.getLongitude();
    }


    public BaseItem getData() {
        return data;
    }

    public boolean hasGpsCoordinates() {
        return data != null && data.hasPosition();
    }

    @Override
    public TileView getTileView() {
        return tileView;
    }

    @Override
    public int getHeight() {
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }

    /**
     * Case-insensitive substring match of the trimmed pattern against the name, description or
     * formatted address; items without data never match. The pattern must be non-null because it
     * is trimmed, and an empty pattern matches any item with at least one non-null field.
     */
    public static Predicate<Item> getPredicateSearch(String searchPattern) {
        final String q = searchPattern.trim().toLowerCase();

        Predicate<Item> predicate = new Predicate<Item>() {
            @Override
            public boolean apply(Item input) {
                if (input == null || input.data == null) {
                    return false;
                }
                final String description = input.data.getDescription();
                final String address = input.data.getAddress() == null ? null : input.data.getAddress().toFormattedString();
                return (input.getName() != null && input.getName().toLowerCase().contains(q)) ||
                        (description != null && description.toLowerCase().contains(q)) ||
                        (address != null && address.toLowerCase().contains(q));

            }
        };
        return predicate;
    }

    /**
     * Puts items whose name contains the pattern ahead of the rest; all other pairs compare equal,
     * so a stable sort such as Collections.sort keeps their existing order.
     */
    public static Ordering<Item> getSearchOrdering(String searchPattern) {
        final String q = searchPattern.trim().toLowerCase();

        Ordering<Item> predicate = new Ordering<Item>() {
            @Override
            public int compare(Item item, Item item2) {
                boolean first = item != null && item.getName() != null && item.getName().toLowerCase().contains(q);
                boolean second = item2 != null && item2.getName() != null && item2.getName().toLowerCase().contains(q);
                if (first == second) {
                    return 0;
                } else if (first) {
                    return -1;
                } else {
                    return 1;
                }

            }
        };
        return predicate;
    }

    public static Predicate<Item> getPredicateInInterval(final Interval interval) {
        Predicate<Item> predicate = new Predicate<Item>() {
            @Override
            public boolean apply(Item input) {
                // Only items whose data is an Article can pass; null items and other data types
                // are rejected.
                if (input == null || !(input.data instanceof Article)) {
                    return false;
                }

                return ((Article)input.data).overlaps(interval);
            }
        };
        return predicate;
    }

    /**
     * With null or empty excludedIds every item passes, including items in no category. Otherwise
     * an item is accepted only if some category whose id, as a string, is not in excludedIds lists
     * it. The id set is built once, not on each call. Example: children 3 (items 10 and 11) and 4
     * (item 12) with excludedIds {"4"} accept 10 and 11 and reject 12.
     */
    public static Predicate<Item> getPredicateExcludedCategories(Category rootCategory, final Set<String> excludedIds) {
        if (excludedIds == null || excludedIds.size() == 0) {
            return Predicates.alwaysTrue();
        }

        final HashSet<Long> itemIds = new HashSet<>();

        if (rootCategory != null) {
            fillRecursive(rootCategory, excludedIds, itemIds);
        }
        Predicate<Item> predicate = new Predicate<Item>() {
            @Override
            public boolean apply(Item input) {
                return input != null && itemIds.contains(Long.valueOf(input.getId()));
            }
        };
        return predicate;
    }

    /**
     * Recursion continues into the children of an excluded category; only that category's own item
     * list is skipped.
     */
    private static void fillRecursive(Category category, Set<String> excludedIds, HashSet<Long> itemIds) {
        if (category.getItems() != null && !excludedIds.contains(String.valueOf(category.getId()))) {
            itemIds.addAll(category.getItems());
        }
        if (category.getCategories() != null) {
            for (Category child : category.getCategories()) {
                fillRecursive(child, excludedIds, itemIds);
            }
        }


    }


    public DateTime getOrderingDate() {
        // Prefers the Article's computed last opening hours, then the publish date; null when
        // there is no data.
        DateTime computedDate = data instanceof Article ? ((Article)data).computeLastOpenHours() : null;
        return computedDate != null ? computedDate : data != null ? data.getPublishDate() : null;
    }

    /**
     * Sorts by descending ordering date, so a date on the 5th comes before one on the 1st; null
     * items and undated items come after all dated ones.
     */
    public static Ordering<Item> getOrderingByEndDate() {
        return new Ordering<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                DateTime d2 = o2 == null ? null : o2.getOrderingDate();
                DateTime d1 = o1 == null ? null : o1.getOrderingDate();

                if (d1 == null && d2 == null) {
                    return 0;
                }

                if (d1 == null) {
                    return 1;
                }

                if (d2 == null) {
                    return -1;
                }

                return d2.compareTo(d1);
            }
        };
    }

    /**
     * Returns all categories containing this item
     */
    public ArrayList<Category> getCategories(Configuration root) {
        // Pre-order collection that includes root itself; an item listed in several categories
        // yields each of them. root must be non-null.
        ArrayList<Category> result = new ArrayList<>();
        recursiveGetCategories(root, result);
        return result;
    }

    private void recursiveGetCategories(Category category, ArrayList<Category> result) {
        if (category.getItems() != null && category.getItems().contains(getId())) {
            result.add(category);
        }
        if (category.getCategories() != null) {
            for (Category child : category.getCategories()) {
                recursiveGetCategories(child, result);
            }
        }
    }

    public static Item create(BaseItem data) {
        Item item = new Item();
        // tileView stays null, so the tile size falls back to 12 by 12.
        item.data = data;
        return item;
    }
}
