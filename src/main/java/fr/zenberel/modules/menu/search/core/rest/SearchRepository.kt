/*
 * Fetches search results for one source by handing the SearchService call to the base repository
 * helper, along with a cache age limit and an asynchronous callback that receives the item list.
 */
package fr.zenberel.modules.menu.search.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder

class SearchRepository : BaseRepository<SearchService>(SearchService::class.java, ApiServiceBuilder()) {

    fun search(sourceId: Long, query: String, maxCache: Int, callback: ApiCache.Callback<List<BaseItem>>) {
        makeCallWithResultDTOResponse(service.search(sourceId, query), maxCache, callback)
    }

}
