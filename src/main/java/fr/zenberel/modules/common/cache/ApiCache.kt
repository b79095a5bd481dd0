/*
 * Routes Retrofit calls through a response cache: non-GET calls go straight to the network and
 * their outcome is mapped onto a Callback, while GET calls first look up a stored CacheObject and,
 * depending on maxCache, deliver it, fail, or go on to the network. GET requests in flight are
 * tracked per URL in currentNetworkCalls, so one request per URL is enqueued and later callers
 * wait in its list. A CacheObject pairs a response body with CacheHeaders parsed from the Date,
 * Cache-Control, Last-Modified and ETag headers, and its freshness checks and expiration date come
 * from those headers. The clearCache and getCached* helpers read or remove entries under the same
 * keys that makeGetCall looks up.
 */
package fr.zenberel.modules.common.cache

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.common.rest.exception.HttpErrorException
import fr.zenberel.modules.common.rest.exception.InvalidCacheException
import fr.zenberel.modules.common.rest.exception.InvalidDataException
import fr.zenberel.modules.common.rest.exception.RestException
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.common.utils.StringUtils
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmStatic
import kotlin.random.Random
import okhttp3.Headers
import org.joda.time.DateTime
import org.joda.time.Seconds
import org.joda.time.format.DateTimeFormat
import retrofit2.Call
import retrofit2.Response

class ApiCache{
    companion object{
        const val DEFAULT_MAX_AGE = 10 * 60
        /**
         * An entry is created when the first GET for a URL is enqueued; its list holds the network
         * callbacks of later callers, not the one attached to the call itself.
         */
        val currentNetworkCalls = ConcurrentHashMap<String, MutableList<Any>>()

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <U> makeCall (call: Call<U>, maxCache: Int, callback: Callback<U>?) {
            // Only GET requests touch the cache; every other method is sent directly, and nothing
            // is read from or written to the cache on that path.
            if(call.request().method == "GET") {
                makeGetCall(call, maxCache, callback)
            }
            else {
                call.enqueue(object:retrofit2.Callback<U>{
                    override fun onResponse(call: Call<U>, response: Response<U>) {
                        val resultData = response.body()

                        // A 2xx response with a null body becomes InvalidDataException; any
                        // non-2xx response becomes HttpErrorException with the status code,
                        // message and error body text.
                        if(!response.isSuccessful || resultData == null){
                            val exception =
                                if(response.isSuccessful && resultData == null) {
                                    InvalidDataException()
                                }
                                else{
                                    HttpErrorException(response.code(), response.message(), response.errorBody()?.string())
                                }

                            callback?.onDataNotRetrieved(exception)
                        }
                        else {
                            // Network data is reported with wasInCache false and the current time
                            // as expiration, since no cache headers are read on this path.
                            callback?.onDataRetrieved(resultData, DateTime.now(),false, null)
                        }
                    }

                    override fun onFailure(call: Call<U>, t: Throwable) {
                        // This path covers the case where no response arrived at all; the
                        // throwable is logged and wrapped in RestException.
                        Logger.error(t.message, t)
                        callback?.onDataNotRetrieved(
                            RestException(t)
                        )
                    }
                })
            }

        }


        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        private fun <U> makeGetCall (call: Call<U>, maxCache: Int, callback: Callback<U>?) {
            val uriBytes = StringUtils.getTransformedUri(call.request().url.toString())
            // The entry is looked up under the transformed URI first and then under the raw URL
            // string; the same holder is later handed to the network callback.
            val cacheObject = AtomicReference<CacheObject<U?>?>(CacheManager.getInstance().get<CacheObject<U?>>(uriBytes))

            if (cacheObject.get() == null) {
                cacheObject.set(CacheManager.getInstance().get<CacheObject<U?>>(call.request().url.toString()))
            }

            var deliveredLocalData = false
            val cached = cacheObject.get()
            // Cached data is used when it is present and one of these holds: a positive maxCache
            // is read as seconds and the entry is younger (Date 08:47:00, now 08:52:00, maxCache
            // 600 gives 300 < 600); ASYNC_IF_NEEDED uses the server's max-age instead; CACHE_ONLY,
            // ASYNC_IF_NO_CACHE and CACHE_THEN_ASYNC accept data of any age.
            if (cached?.data != null &&
                ((maxCache > 0 && cached.isCacheValid(maxCache)) ||
                        (maxCache == CacheStrategy.ASYNC_IF_NEEDED && cached.isCacheValid()) ||
                        (maxCache == CacheStrategy.CACHE_ONLY) ||
                        (maxCache == CacheStrategy.ASYNC_IF_NO_CACHE) ||
                        maxCache == CacheStrategy.CACHE_THEN_ASYNC)
            ) {
                Logger.debug("Use cached data for GET %s", call.request().url.toString())
                if (callback != null) {
                    callback.onDataRetrieved(cached.data!!, cached.getExpirationDate(), true, null)
                    // The flag only becomes true when a callback exists.
                    deliveredLocalData = true
                }

                // CACHE_THEN_ASYNC still goes to the network after handing over the cached copy;
                // every other strategy stops here once cached data was used.
                if (maxCache != CacheStrategy.CACHE_THEN_ASYNC) {
                    return
                }
            }

            // CACHE_ONLY never reaches the network; if nothing was delivered, a non-null callback
            // gets InvalidCacheException.
            if (maxCache == CacheStrategy.CACHE_ONLY)  {
                if(!deliveredLocalData) {
                    callback?.onDataNotRetrieved(InvalidCacheException())
                }
                return
            }

            // deliveredLocalData tells the network callback whether this caller has already
            // received cached data.
            val networkCallback = GetCallNetworkCallback(
                uriBytes, callback, cacheObject, deliveredLocalData, maxCache
            )

            // Only the first caller for a URL starts the request; later callers join the pending list
            currentNetworkCalls.compute(call.request().url.toString()) { _, networkCallbacks ->
                if(networkCallbacks != null) {
                    networkCallbacks.add(networkCallback)
                    networkCallbacks
                }
                else {
                    // The empty list returned here marks the URL as in flight; this caller's
                    // callback stays attached to the call rather than going into the list.
                    call.enqueue(networkCallback)
                    arrayListOf()
                }
            }
        }

        @JvmStatic
        fun <T> getCachedResponse(call: Call<T>): T? {
            // Only the transformed-URI key is read, not the raw-URL key that makeGetCall also
            // tries; a stored value that is not a CacheObject makes the cast throw
            // ClassCastException.
            val uriBytes = StringUtils.getTransformedUri(call.request().url.toString())
            val cached = CacheManager.getInstance().get(uriBytes) as CacheObject<T?>?

            return cached?.data
        }

        @JvmStatic
        fun <T> getCachedResponseWithDTO(call: Call<ResultDTO<T>>): T? {
            val uriBytes = StringUtils.getTransformedUri(call.request().url.toString())
            // Unwraps two levels, the cached ResultDTO and then its data, and returns null if
            // either is missing.
            val cached = CacheManager.getInstance().get(uriBytes) as CacheObject<ResultDTO<T>?>?

            return cached?.data?.data
        }

        @JvmStatic
        fun getCachedData(url: String): CacheObject<*>? {
            return CacheManager.getInstance().get(url) as CacheObject<*>?
        }

        @JvmStatic
        fun <T> clearCache(call: Call<T>) {
            // Both keys are removed because makeGetCall may find an entry under either one.
            CacheManager.getInstance().del(StringUtils.getTransformedUri(call.request().url.toString()))
            CacheManager.getInstance().del(call.request().url.toString())
        }
    }

    /**
     * The no-arg constructor leaves data and headers null, and with null headers both validity
     * checks return false.
     */
    class CacheObject<E> : Serializable {
        var data: E? = null
        var cacheHeaders: CacheHeaders? = null

        constructor(data: E?, cacheHeaders: CacheHeaders) {
            this.data = data
            this.cacheHeaders = cacheHeaders
        }

        constructor() {

        }

        fun isCacheValid() = cacheHeaders?.let {
            isCacheValid(it.maxAge)
        } ?: false

        fun isCacheValid(maxAge: Int) =
            cacheHeaders?.let {
                // Age is counted in whole seconds from the header date to now, and the test is
                // strict, so an entry exactly maxAge seconds old is invalid.
                Seconds.secondsBetween(it.date, DateTime.now()).seconds < maxAge
            } ?: false

        fun getExpirationDate(): DateTime {
            cacheHeaders?.getExpirationDate()?.let {
                // Adds 0 to 9999 ms of jitter to the header-based expiration, so Date 12:00:00
                // with max-age 600 gives 12:10:00 up to about 12:10:10; if that moment has already
                // passed, the result is now plus ten minutes.
                val pseudoRandom = Random.nextLong(0, 10000)
                if(it.plus(pseudoRandom)?.isAfterNow == true) {
                    return it.plus(pseudoRandom)
                }
            }
            return DateTime.now().plus(DEFAULT_MAX_AGE * 1000L)
        }
    }

    class CacheHeaders : Serializable {
        /**
         * Defaults to construction time, so without a Date header the entry's age counts from when
         * these headers were built.
         */
        var date: DateTime = DateTime.now()
        var maxAge: Int = DEFAULT_MAX_AGE
        var lastModified: DateTime? = null
        var etag: String? = null
            private set

        constructor()

        constructor(headers: Headers) {
            // Last-Modified: Wed, 15 Nov 1995 04:58:08 GMT
            val lastModified = headers.get("Last-Modified")
            if (lastModified != null && !lastModified.isBlank()) {
                // The value must match this pattern exactly; Joda's parseDateTime throws
                // IllegalArgumentException otherwise, and nothing here catches it.
                val dateTimeFormat = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
                    .withZoneUTC().withLocale(Locale.US)
                this.lastModified = dateTimeFormat.parseDateTime(lastModified)
            }

            val dateStr = headers.get("Date")
            if (dateStr != null) {
                // Tue, 20 Jun 2017 08:47:00 GMT
                val dateTimeFormat = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
                    .withZoneUTC().withLocale(Locale.US)
                date = dateTimeFormat.parseDateTime(dateStr)
            }

            val cacheControl = headers.get("Cache-Control")
            // Only a header that begins with max-age= is read: max-age=300 gives 300, while
            // max-age=300, public fails toInt and public, max-age=300 is skipped, and both keep
            // 600.
            if (cacheControl != null && cacheControl.startsWith("max-age=")) {
                try {
                    val key = cacheControl.substring("max-age=".length)
                    maxAge = key.toInt()
                }
                catch (e: Exception) {
                    // unparsable max-age keeps the default
                }
            }

            // Null when the response had no ETag.
            etag = headers.get("ETag")
        }

        fun getLastModifiedToString(): String? {
            if(lastModified != null) {
                val dateTimeFormat = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
                    .withZoneUTC().withLocale(Locale.US)
                // Printed with the same UTC pattern used for parsing, so a parsed value goes back
                // to the header form.
                return dateTimeFormat.print(lastModified)
            }

            return null
        }

        /**
         * maxAge is in seconds and is converted to milliseconds here, so 600 adds 600000 ms.
         */
        fun getExpirationDate() = date.plus(maxAge * 1000L)
    }

    interface Callback<T> {
        /**
         * In the code shown, error is always passed as null, and wasInCache is true only for data
         * served from the cache.
         */
        fun onDataRetrieved(data: T, expirationDate: DateTime, wasInCache: Boolean, error: Exception?)
        fun onDataNotRetrieved(error: Exception?)
    }
}
