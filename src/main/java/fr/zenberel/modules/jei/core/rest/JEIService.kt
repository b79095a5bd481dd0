/*
 * Declares the single Retrofit endpoint, GET modulejei/{sourceId}, which returns the JEI feed list
 * wrapped in a ResultDTO.
 */
package fr.zenberel.modules.jei.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.jei.core.model.JEIFeed

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface JEIService {
    @GET("modulejei/{sourceId}")
    fun getJEIFeed(@Path("sourceId") sourceId: Long): Call<ResultDTO<List<JEIFeed>>>
}
