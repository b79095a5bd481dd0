/*
 * Loads the data XML for an app as text and hands it to callers as an InputStream. Both methods
 * send the same request, including the parent app id read from ClientConfig at call time. They
 * differ only in cache strategy: one takes the caller's maxCache, the other forces CACHE_ONLY.
 */
package fr.zenberel.modules.common.config.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.config.ClientConfig
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import java.io.InputStream
import org.joda.time.DateTime

class DataXmlRepository : BaseRepository<DataXmlService>(DataXmlService::class.java, ApiServiceBuilder()) {

    fun getDataXml(appId: Int, maxCache: Int, callback: ApiCache.Callback<InputStream>) {
        makeCall(service.getDataXml(appId, ClientConfig.getInstance().parentAppId), maxCache, object : ApiCache.Callback<String> {
            override fun onDataRetrieved(data: String, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
                // byteInputStream encodes the string as UTF-8. The expiration date, the cache flag
                // and any exception pass through unchanged.
                callback.onDataRetrieved(data.byteInputStream(), expirationDate, wasInCache, e)
            }

            override fun onDataNotRetrieved(e: Exception?) {
                callback.onDataNotRetrieved(e)
            }
        })
    }

    fun getDataXmlFromCache(appId: Int, callback: ApiCache.Callback<InputStream>) {
        // CACHE_ONLY is fixed here, so the caller has no maxCache to choose.
        makeCall(service.getDataXml(appId, ClientConfig.getInstance().parentAppId), CacheStrategy.CACHE_ONLY, object : ApiCache.Callback<String> {
            override fun onDataRetrieved(data: String, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
                callback.onDataRetrieved(data.byteInputStream(), expirationDate, wasInCache, e)
            }

            override fun onDataNotRetrieved(e: Exception?) {
                callback.onDataNotRetrieved(e)
            }
        })
    }
}
