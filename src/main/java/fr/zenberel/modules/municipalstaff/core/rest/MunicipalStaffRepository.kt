/*
 * Loads the municipal staff list for a source through the base repository, which runs the
 * MunicipalStaffService call with a cache limit and reports the StaffDTO list to the callback.
 */
package fr.zenberel.modules.municipalstaff.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO

class MunicipalStaffRepository : BaseRepository<MunicipalStaffService>(MunicipalStaffService::class.java, ApiServiceBuilder()) {

    fun getMunicipalStaff(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<List<StaffDTO>>) {
        makeCallWithResultDTOResponse(service.getMunicipalStaff(sourceId), maxCache, callback)
    }

}
