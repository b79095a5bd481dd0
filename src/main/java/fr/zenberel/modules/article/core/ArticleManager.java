/*
 * Fetches articles, contacts and batches of dynamic items through an ArticleRepository and reports
 * them through ApiCache callbacks. Every success path marks the received item, or each item's
 * data, as complete and then forwards the same arguments to the caller's callback. Failures go to
 * the caller's onDataNotRetrieved unchanged. The three single-item lookups use
 * CacheStrategy.ASYNC_IF_NEEDED. The batch lookup instead sends the source id inherited from
 * AbstractManager.
 */
package fr.zenberel.modules.article.core;

import android.text.TextUtils;

import fr.zenberel.modules.article.core.rest.ArticleRepository;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Contact;

import java.util.List;

import org.joda.time.DateTime;

public class ArticleManager extends AbstractManager {

    /**
     * Created with each manager instance; all four retrieval methods share this one repository.
     */
    private ArticleRepository mRepository =  new ArticleRepository();

    public void retrieveArticle(final ApiCache.Callback<Article> callback, long articleId) {
        mRepository.getArticle(articleId, CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<Article>() {
            @Override
            public  void onDataRetrieved(Article article, DateTime dateTime, boolean b, Exception e) {
                // The article is flagged complete before the caller sees it; this expects a
                // non-null article, since it is dereferenced before forwarding.
                article.setComplete(true);
                // The timestamp, boolean flag and exception pass through untouched, so the caller
                // sees exactly what the repository reported.
                callback.onDataRetrieved(article, dateTime, b, e);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }

        });
    }

    /**
     * Same flow as retrieveArticle, but the lookup is keyed by the string import id instead of the
     * numeric id.
     */
    public void retrieveArticleByImportId(final ApiCache.Callback<Article> callback, String importId) {
        mRepository.getArticleImportId(importId, CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<Article>() {
            @Override
            public  void onDataRetrieved(Article article, DateTime dateTime, boolean b, Exception e) {
                article.setComplete(true);
                callback.onDataRetrieved(article, dateTime, b, e);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }

        });
    }

    /**
     * Same complete-then-forward flow, applied to a Contact identified by a string id.
     */
    public void retrieveContact(final ApiCache.Callback<Contact> callback, String contactId) {
        mRepository.getContact(contactId, CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<Contact>() {
            @Override
            public  void onDataRetrieved(Contact contact, DateTime dateTime, boolean b, Exception e) {
                contact.setComplete(true);
                callback.onDataRetrieved(contact, dateTime, b, e);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }

        });
    }

    /**
     * Requests several items in one call. The caller's id list becomes a single comma-separated
     * string for the repository.
     */
    public void getGenericItems(List<String> idList, int inappContent, final ApiCache.Callback<List<DynamicItem>> callback) {
        // For example, ["12", "7"] becomes "12,7"; an empty list yields an empty string.
        String ids = TextUtils.join(",", idList);
        // The source id comes from AbstractManager, and inappContent is passed to the repository
        // unchanged.
        mRepository.getGenericItems(getSourceId(), ids, inappContent, new ApiCache.Callback<List<DynamicItem>>() {
            @Override
            public  void onDataRetrieved(List<DynamicItem>  items, DateTime dateTime, boolean b, Exception e) {
                for(DynamicItem item: items) {
                    // Items with no data are left as they are, so only populated entries are
                    // marked complete.
                    if(item.getData() != null) {
                        item.getData().setComplete(true);
                    }
                }
                // The caller receives the same list instance the repository delivered, with its
                // data objects already updated in place.
                callback.onDataRetrieved(items, dateTime, b, e);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }

        });
    }

}
