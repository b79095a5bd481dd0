/*
 * Fetches the UI layouts for an id through UiLayoutService. The result goes straight to the
 * caller's callback under the given maxCache strategy, with no ResultDTO unwrapping.
 */
package fr.zenberel.modules.common.config.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.common.widget.model.UiLayouts

class UiLayoutRepository : BaseRepository<UiLayoutService>(UiLayoutService::class.java, ApiServiceBuilder()) {

    fun getUiLayouts(id: Long, maxCache: Int, callback: ApiCache.Callback<UiLayouts>) {
        val call = service.getUiLayouts(id)
        makeCall(call, maxCache, callback)
    }
}
