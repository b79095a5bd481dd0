package fr.zenberel.modules.appswitch.core.rest

import fr.zenberel.modules.appswitch.core.model.AppVersion
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder

internal class AppSwitchRepository :
    BaseRepository<AppSwitchService>(AppSwitchService::class.java, ApiServiceBuilder()) {

    /**
     * Call webservice to get the configuration of apps
     *
     * @param sourceId the ID of the source to get data from
     * @param maxCache maximum cache duration
     * @param callback a callback called on request end
     */
    fun getConfiguration(
        sourceId: Long,
        maxCache: Int,
        callback: ApiCache.Callback<List<AppVersion>>
    ) {
        val call = service.getConfiguration(sourceId)
        // The ResultDTO wrapper is unwrapped, so callers get the plain list. maxCache bounds how
        // old a cached copy may be.
        makeCallWithResultDTOResponse(call, maxCache, callback)
    }

    /**
     * Get the result from cache
     *
     * @param sourceId the ID of the source to get data from
     * @return the data from cache
     */
    fun getConfigurationFromCache(sourceId: Long): List<AppVersion>? {
        // This builds the same call as getConfiguration, so ApiCache can find the entry stored for
        // that sourceId.
        return ApiCache.getCachedResponseWithDTO(service.getConfiguration(sourceId))
    }
}
