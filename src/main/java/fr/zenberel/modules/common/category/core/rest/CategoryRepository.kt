/*
 * Fetches a source's category configuration and category list through CategoryService. The
 * caller's maxCache strategy and callback are passed on to the BaseRepository cache layer.
 */
package fr.zenberel.modules.common.category.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.category.core.model.Configuration
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder

class CategoryRepository : BaseRepository<CategoryService>(CategoryService::class.java, ApiServiceBuilder()) {

    fun getConfiguration(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<Configuration>) {
        val call = service.getConfiguration(sourceId)
        // The service returns a ResultDTO wrapper while the callback expects the bare
        // Configuration, so the ResultDTO-aware helper is used here rather than makeCall.
        makeCallWithResultDTOResponse(call, maxCache, callback)
    }

    fun getCategories(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<List<BaseCategory>>) {
        val call = service.getCategories(sourceId)
        makeCallWithResultDTOResponse(call, maxCache, callback)
    }
}
