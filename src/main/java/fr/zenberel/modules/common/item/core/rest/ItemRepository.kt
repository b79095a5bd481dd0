/*
 * Each method builds a Call from the ItemService proxy and hands it to
 * makeCallWithResultDTOResponse with a cache limit and a callback. The callback's type shows that
 * the payload is delivered without its ResultDTO wrapper, so callers never handle raw Retrofit
 * calls.
 */
package fr.zenberel.modules.common.item.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.model.item.Network
import fr.zenberel.modules.common.model.item.ThirdPartyApplication
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder

/**
 * The service proxy comes from BaseRepository, built from the interface class and a new
 * ApiServiceBuilder.
 */
class ItemRepository : BaseRepository<ItemService>(ItemService::class.java, ApiServiceBuilder()) {
    fun getItems(sourceId: Long, categoryId: String, maxCache: Int, callback: ApiCache.Callback<List<DynamicItem>>) {
        service.getItems(sourceId, categoryId).makeCallWithResultDTOResponse(maxCache, callback)
    }

    /**
     * The timestamp, width and height are only forwarded as request parameters.
     */
    fun getItemById(sourceId: Long, categoryId: String, id: String, timestamp: Long, width: Int, height: Int, maxCache: Int, callback: ApiCache.Callback<DynamicItem>) {
        service.getItemById(sourceId, categoryId, id, timestamp, width, height).makeCallWithResultDTOResponse(maxCache, callback)
    }

    fun getNetwork(id: Long, maxCache: Int, callback: ApiCache.Callback<Network>) {
        service.getNetwork(id).makeCallWithResultDTOResponse(maxCache, callback)
    }

    fun retrievesThirdPartyApplication(appId: Long, maxCache: Int, callback: ApiCache.Callback<ThirdPartyApplication>) {
        service.retrievesThirdPartyApplication(appId).makeCallWithResultDTOResponse(maxCache, callback)
    }
}
