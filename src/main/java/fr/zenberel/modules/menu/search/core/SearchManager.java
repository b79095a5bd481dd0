package fr.zenberel.modules.menu.search.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.search.core.rest.SearchRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface between component that display results and component that retrieve data.
 */
public class SearchManager extends AbstractManager {

    /**
     * Each manager owns its own repository instance.
     */
    private SearchRepository repository = new SearchRepository();

    /**
     * Retrieve a list of items that match the query.
     *
     * @param cacheStrategy the strategy to use the cache
     * @param callback      the callback receiving the results
     * @param query         query to be used to retrieve the results
     */
    public void retrieveSearchedItems(int cacheStrategy, ApiCache.Callback<List<BaseItem>> callback, String query) {
        // The source id must already be set on this manager; the fragment sets it in afterViews
        // before the first load.
        repository.search(getSourceId(), query, cacheStrategy, callback);
    }

    /**
     * Returns the items provided by searchable factories for the query; none are provided yet.
     *
     * @param query query to be used to retrieve the results
     * @return a list of items
     */
    public List<BaseItem> getSearchableItemsFromFactories(String query) {
        // Returns a new mutable list each time, because refreshSearch appends the retrieved items
        // to it.
        List<BaseItem> searchItems = new ArrayList<>();

        StringUtils.isEmpty(query);

        return searchItems;
    }
}
