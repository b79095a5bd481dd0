/*
 * Fetches items, a single item and a network through an ItemRepository, passing the source id from
 * the parent manager and a category id held here. Both item lookups read the category id at call
 * time, so it should be set first; the network lookup ignores it and always uses the
 * ASYNC_IF_NEEDED strategy.
 */
package fr.zenberel.modules.common.item.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.item.core.rest.ItemRepository;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Network;

import java.util.List;

import org.joda.time.DateTime;

public class ItemManager extends AbstractManager {

    /**
     * Stays null until setCategoryId is called, and that null is passed to the repository as is.
     */
    private String categoryId;

    private ItemRepository repository;

    public ItemManager() {
        repository = new ItemRepository();
    }

    public void retrieveItems(int cacheStrategy, ApiCache.Callback<List<DynamicItem>> callback) {
        repository.getItems(getSourceId(), categoryId, cacheStrategy, callback);
    }

    public void retrieveItemById(String id, int width, int height, int cacheStrategy, ApiCache.Callback<DynamicItem> callback) {
        // Read fresh on every call and sent with the id and size.
        long timestamp = System.currentTimeMillis();
        repository.getItemById(getSourceId(), categoryId, id, timestamp, width, height, cacheStrategy, callback);
    }
        
    public void retrieveNetwork(long id, final ApiCache.Callback<Network> callback) {
        repository.getNetwork(id, CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<Network>() {
            @Override
            public void onDataRetrieved(Network data, DateTime lastUpdate, boolean fromExpiredCache, Exception err) {
                // Every network delivered through this path is flagged complete before the caller
                // receives it.
                data.setComplete(true);
                callback.onDataRetrieved(data, lastUpdate, fromExpiredCache, err);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                // Failures pass straight through, without the completeness flag being set.
                callback.onDataNotRetrieved(e);
            }
        });
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
