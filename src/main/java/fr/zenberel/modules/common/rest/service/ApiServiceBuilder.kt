/*
 * Targets the configured root URL with a trailing slash and adds a Connection: Close header to
 * every request. It passes each request URL through StringUtils.getTransformedUri. For GET
 * requests that have cached data in ApiCache, it adds If-Modified-Since and If-None-Match
 * validators so the server can answer that nothing changed.
 */
package fr.zenberel.modules.common.rest.service

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.config.ClientConfig
import fr.zenberel.modules.common.utils.StringUtils
import okhttp3.Request

class ApiServiceBuilder : AbstractServiceBuilder(ClientConfig.getInstance().rootUrl + "/") {

    override fun addHeaders(builder: Request.Builder) {
        super.addHeaders(builder)
        builder.addHeader("Connection", "Close")
    }

    override fun alterRequest(request: Request): Request {
        val builder = request.newBuilder()
        val targetUrl = StringUtils.getTransformedUri(request.url.toString())
        builder.url(targetUrl)
        if (request.method == "GET") {
            // Turn cached GET responses into conditional requests
            val cachedData = ApiCache.getCachedData(request.url.toString())
            // Validators are sent only when a cached body exists. An entry without data, or
            // without headers, leaves the request unconditional.
            if (cachedData?.data != null) {
                val headers = cachedData.cacheHeaders
                if (headers != null) {
                    val lastModified = headers.getLastModifiedToString()
                    if (lastModified != null) {
                        builder.addHeader("If-Modified-Since", lastModified)
                    }
                }
                val headersBis = cachedData.cacheHeaders
                if (headersBis != null) {
                    val etag = headersBis.etag
                    if (etag != null) {
                        builder.addHeader("If-None-Match", etag)
                    }
                }
            }
        }

        return builder.build()
    }
}
