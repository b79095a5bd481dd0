/*
 * Fetches a dynamic module's configuration and its item list through DynamicRepository for the
 * current source. It sorts item lists by a SortType and stores, per source, the last selected
 * category id with Hawk. getSourceId from the superclass keys both the repository calls and the
 * stored id, so each source's tile reference keeps its own saved category. locationManager is not
 * assigned here: the DynamicManager_ subclass wires it, and DISTANCE sorting needs it set.
 */
package fr.zenberel.modules.dynamic.core;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.core.rest.DynamicRepository;

import java.text.Collator;
import java.util.Collections;
import java.util.List;

/**
 * Common logic between dynamic module implementations
 * 
 */
public class DynamicManager extends AbstractManager {

    /**
     * Key prefix for Hawk; the source's tile reference is appended so different sources never
     * overwrite each other's saved category.
     */
    private static final String SAVE_CATEGORY = "SAVE_CATEGORY_";

    /**
     * Package-visible so the generated subclass can inject it; it stays null on a plain
     * DynamicManager.
     */
    LocationManager locationManager;

    private DynamicRepository repository = new DynamicRepository();

    /**
     * Get the dynamic module api results
     */
    public void getConfiguration(int fragmentId, ApiCache.Callback<Configuration> callback) {
        // The result arrives asynchronously through the callback, for the source that getSourceId
        // currently returns.
        repository.getConfiguration(getSourceId(), fragmentId, callback);
    }

    /**
     * Get Items
     */
    public void getItems(int fragmentId, ApiCache.Callback<List<Item>> callback) {
        repository.getItems(getSourceId(), fragmentId, callback);
    }

    /**
     * The two date cases sort the given list in place and return that same list; the other cases
     * return whatever CollectionUtils returns. NORMAL, and any other value, returns the list
     * unchanged.
     */
    public List<Item> getSortedCategory(List<Item> items, SortType sortType) {
        Collator.getInstance().setStrength(Collator.PRIMARY);
        switch (sortType) {
        case ALPHABETICAL:
            return CollectionUtils.sortByAlpha(items);
        case DISTANCE:
            return CollectionUtils.sortByNearestElements(locationManager.getLastKnownLocation(), items);
        case START_EVENT_DATE_DESC:
            // Later ordering dates come first and items without a date go last; items with equal
            // dates fall back to alphabetical order.
            Collections.sort(items, Item.getOrderingByEndDate().compound(CollectionUtils.getOrderingByAlpha()));
            return items;
        case START_EVENT_DATE_ASC:
            // Reversing the whole compound puts the earliest ordering date first and undated items
            // first; the inner alphabetical reverse is undone by the outer reverse, so ties stay A
            // to Z.
            Collections.sort(items, Item.getOrderingByEndDate().compound(CollectionUtils.getOrderingByAlpha().reverse()).reverse());
            return items;
        default:
            return items;
        }
    }

    public void saveCurrentCategoryId(long id) {
        // With no source configured for the current id, nothing is stored.
        Source source = Config.getInstance().getSource(getSourceId());
        if (source != null) {
            Hawk.put(SAVE_CATEGORY + source.getTileReference(), id);
        }
    }

    public long getSavedCategoryId() {
        Source source = Config.getInstance().getSource(getSourceId());
        if (source != null) {
            // 0 is returned both when nothing was saved and when no source is found, so callers
            // treat 0 as "no saved category".
            long id = Hawk.get(SAVE_CATEGORY + source.getTileReference(), 0L);
            return id;
        }
        return 0L;
    }
}
