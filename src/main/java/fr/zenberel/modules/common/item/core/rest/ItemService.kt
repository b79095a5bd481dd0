/*
 * Declares the Retrofit endpoints used by ItemRepository, and each one returns an unexecuted Call
 * whose body is a ResultDTO that wraps the payload.
 */
package fr.zenberel.modules.common.item.core.rest

import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.model.item.Network
import fr.zenberel.modules.common.model.item.ThirdPartyApplication
import fr.zenberel.modules.common.rest.dto.ResultDTO
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ItemService {
    /**
     * The path is resolved against the client's base URL and keeps its trailing slash.
     */
    @GET("generic/{sourceId}/category/{categoryId}/data/")
    fun getItems(@Path("sourceId") sourceId: Long, @Path("categoryId") categoryId: String): Call<ResultDTO<List<DynamicItem>>>

    /**
     * The string id is URL-encoded into the path, and the timestamp, width and height go out as
     * the "time", "width" and "height" query parameters.
     */
    @GET("generic/{sourceId}/category/{categoryId}/data/{id}")
    fun getItemById(@Path("sourceId") sourceId: Long,
                    @Path("categoryId") categoryId: String,
                    @Path("id") id: String,
                    @Query("time") timestamp: Long,
                    @Query("width") width: Int,
                    @Query("height") height: Int): Call<ResultDTO<DynamicItem>>

    @GET("network/{id}")
    fun getNetwork(@Path("id") id: Long): Call<ResultDTO<Network>>

    /**
     * The appId is substituted into the path.
     */
    @GET("thirdpartyapplication/{appId}")
    fun retrievesThirdPartyApplication(@Path("appId") appId: Long): Call<ResultDTO<ThirdPartyApplication>>
}
