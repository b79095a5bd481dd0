/*
 * Retrofit GET endpoint that places the source id in the relative path and returns the
 * configuration wrapped in a ResultDTO.
 */
package fr.zenberel.modules.supermodule.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface SuperService {

    @GET("modulesuper/{sourceId}")
    fun getConfiguration(@Path("sourceId") sourceId: Long): Call<ResultDTO<SuperModuleConfiguration>>

}
