/*
 * Repository that fetches a dynamic module source's configuration and items through the service.
 * It hands each Retrofit call, with the cache limit and the callback, to
 * makeCallWithResultDTOResponse. The callbacks are typed on the payload rather than on the
 * ResultDTO wrapper.
 */
package fr.zenberel.modules.dynamic.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.dynamic.core.model.Configuration
import fr.zenberel.modules.dynamic.core.model.Item

/**
 * Dynamic module related API.
 */
class DynamicRepository : BaseRepository<DynamicService>(DynamicService::class.java, ApiServiceBuilder()) {

    /**
     * Same call pattern as getItems, but for the source's configuration.
     */
    fun getConfiguration(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<Configuration>) {
        service
                .getConfiguration(sourceId)
                .makeCallWithResultDTOResponse(maxCache, callback)
    }

    /**
     * Get items from Source API.
     */
    fun getItems(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<List<Item>>) {
        service
                .getItems(sourceId)
                .makeCallWithResultDTOResponse(maxCache, callback)
    }


}
