/*
 * Loads a SuperModuleConfiguration for a source id by building a SuperService call and running it
 * through the inherited BaseRepository helper.
 */
package fr.zenberel.modules.supermodule.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration

class SuperRepository : BaseRepository<SuperService>(SuperService::class.java, ApiServiceBuilder()) {

    fun getConfiguration(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<SuperModuleConfiguration>) {
        // The helper takes the ResultDTO-wrapped call yet feeds a callback typed to the bare
        // configuration, so it must unwrap the reply.
        makeCallWithResultDTOResponse(service.getConfiguration(sourceId), maxCache, callback)
    }

}
