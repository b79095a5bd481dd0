/*
 * Declares the Retrofit endpoint that searches inside one source and returns a ResultDTO wrapping
 * a list of items.
 */
package fr.zenberel.modules.menu.search.core.rest

import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.rest.dto.ResultDTO
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Service to manage search.
 */
interface SearchService {

    /**
     * The sourceId fills the path segment and the query is appended as the search parameter.
     */
    @GET("search/{sourceId}")
    fun search(@Path("sourceId") sourceId: Long?, @Query("search") query: String): Call<ResultDTO<List<BaseItem>>>

}
