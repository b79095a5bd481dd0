/*
 * Retrofit interface declaring the two GET endpoints of a dynamic module source. Each returns a
 * Call whose payload is wrapped in ResultDTO, and the repository executes that call.
 */
package fr.zenberel.modules.dynamic.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.dynamic.core.model.Configuration
import fr.zenberel.modules.dynamic.core.model.Item
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Dynamic module related APIs.
 */
interface DynamicService {

    /**
     * The source id fills the {source} segment of the config path.
     */
    @GET("moduledynamic/{source}/config")
    fun getConfiguration(
            @Path("source") source : Long
    ): Call<ResultDTO<Configuration>>


    /**
     * Get items of a source.
     */
    @GET("moduledynamic/{sourceId}/info")
    fun getItems(
            @Path("sourceId") sourceId: Long
    ): Call<ResultDTO<List<Item>>>
}
