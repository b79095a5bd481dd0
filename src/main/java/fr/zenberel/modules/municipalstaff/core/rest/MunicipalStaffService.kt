/*
 * Declares the Retrofit GET endpoint returning a source's municipal staff as a ResultDTO around a
 * StaffDTO list.
 */
package fr.zenberel.modules.municipalstaff.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface MunicipalStaffService {

    @GET("modulemunicipalteam/{sourceId}")
    fun getMunicipalStaff(@Path("sourceId") sourceId: Long): Call<ResultDTO<List<StaffDTO>>>

}
