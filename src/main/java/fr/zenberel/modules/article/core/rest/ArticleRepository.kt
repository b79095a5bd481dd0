/*
 * Exposes article, contact and generic-item lookups as callback-based calls: each method builds a
 * Retrofit call from ArticleService and passes it, with the caller's maxCache value and callback,
 * to makeCallWithResultDTOResponse inherited from BaseRepository.
 */
package fr.zenberel.modules.article.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.model.item.Contact
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder

class ArticleRepository : BaseRepository<ArticleService>(ArticleService::class.java, ApiServiceBuilder()) {

    fun getArticle(articleId: Long, maxCache: Int, callback: ApiCache.Callback<Article?>) {
        this.makeCallWithResultDTOResponse(service.getArticle(articleId), maxCache, callback)
    }

    fun getArticleImportId(importId: String, maxCache: Int, callback: ApiCache.Callback<Article?>) {
        // The applicationId query parameter comes from the Config singleton's id converted to
        // Long, so Config must be set up before this call; only importId comes from the caller.
        this.makeCallWithResultDTOResponse(service.getArticleImportId(Config.getInstance().getId().toLong(), importId), maxCache, callback)
    }

    fun getContact(id: String, maxCache: Int, callback: ApiCache.Callback<Contact?>) {
        this.makeCallWithResultDTOResponse(service.getContact(id), maxCache, callback)
    }

    fun getGenericItems(sourceId: Long, ids: String, maxCache: Int, callback: ApiCache.Callback<MutableList<DynamicItem>?>) {
        this.makeCallWithResultDTOResponse(service.getGenericItems(sourceId, ids), maxCache, callback)
    }
}
