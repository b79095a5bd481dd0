/*
 * Fetches the JEI feed for a source through JEIService and hands maxCache and the callback to the
 * base repository's ResultDTO-unwrapping call helper.
 */
package fr.zenberel.modules.jei.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.jei.core.model.JEIFeed

class JEIRepository : BaseRepository<JEIService>(JEIService::class.java, ApiServiceBuilder()) {
    fun getJEIFeed(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<List<JEIFeed>>) {
        makeCallWithResultDTOResponse(service.getJEIFeed(sourceId), maxCache, callback)
    }
}
