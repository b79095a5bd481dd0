/*
 * Declares the Retrofit GET endpoints for category data. Each one places sourceId into the
 * relative path and wraps its payload in ResultDTO.
 */
package fr.zenberel.modules.common.category.core.rest

import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.category.core.model.Configuration
import fr.zenberel.modules.common.rest.dto.ResultDTO
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CategoryService {

    @GET("moduledynamictile/{sourceId}")
    fun getConfiguration(@Path("sourceId") sourceId: Long): Call<ResultDTO<Configuration>>

    @GET("generic/{sourceId}/categories/")
    fun getCategories(@Path("sourceId") sourceId: Long): Call<ResultDTO<List<BaseCategory>>>

    /**
     * Uses the same path as getCategories, narrowed by an ids query parameter that is sent as one
     * string.
     */
    @GET("generic/{sourceId}/categories/")
    fun getCategoriesById(@Path("sourceId") sourceId: Long, @Query("ids") ids: String): Call<ResultDTO<List<BaseCategory>>>
}
