/*
 * Fetches categories and configuration for one source through a CategoryRepository, passing the
 * source id held by the parent manager into each request, so callers set that source id before
 * calling either method.
 */
package fr.zenberel.modules.common.category.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.category.core.model.Configuration;
import fr.zenberel.modules.common.category.core.rest.CategoryRepository;

import java.util.List;

public class CategoryManager extends AbstractManager {

    private CategoryRepository repository;

    public CategoryManager() {
        repository = new CategoryRepository();
    }

    public void retrieveCategories(int cacheStrategy, ApiCache.Callback<List<BaseCategory>> callback) {
        repository.getCategories(getSourceId(), cacheStrategy, callback);
    }

    public void getConfiguration(ApiCache.Callback<Configuration> callback) {
        // Configuration requests always use ASYNC_IF_NEEDED, while category requests let the
        // caller choose the strategy.
        repository.getConfiguration(getSourceId(), CacheStrategy.ASYNC_IF_NEEDED, callback);
    }
}
