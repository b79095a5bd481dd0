/*
 * Declares the Retrofit endpoints the repository uses; each returns an unexecuted Call whose body
 * is a ResultDTO, with @Path values placed into the URL and @Query values sent as parameters.
 */
package fr.zenberel.modules.article.core.rest

import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.model.item.Contact
import fr.zenberel.modules.common.rest.dto.ResultDTO
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ArticleService {

    @GET("article/{articleId}")
    fun getArticle(@Path("articleId") articleId: Long): Call<ResultDTO<Article?>>

    @GET("article/external")
    fun getArticleImportId(
        @Query("applicationId") applicationId: Long,
        @Query("importId") importId: String
    ): Call<ResultDTO<Article?>>

    @GET("contact/{id}")
    fun getContact(@Path("id") id: String): Call<ResultDTO<Contact?>>

    /**
     * ids is sent as one query parameter exactly as the caller formats it.
     */
    @GET("generic/{sourceId}/items")
    fun getGenericItems(
        @Path("sourceId") sourceId: Long,
        @Query("ids") ids: String
    ): Call<ResultDTO<MutableList<DynamicItem>?>>
}
