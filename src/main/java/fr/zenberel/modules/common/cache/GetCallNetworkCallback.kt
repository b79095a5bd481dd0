/*
 * Handles the result of a cached GET call. It first hands the raw Retrofit response or failure to
 * any other callbacks waiting on the same URL in ApiCache.currentNetworkCalls, then turns the
 * outcome into a single ApiCache.Callback result. A fresh body is stored in CacheManager under
 * cacheKey. A 304, an error or a failure falls back to cachedData where the strategy allows it.
 */
package fr.zenberel.modules.common.cache

import fr.zenberel.modules.common.rest.exception.HttpErrorException
import fr.zenberel.modules.common.rest.exception.InvalidCacheException
import fr.zenberel.modules.common.rest.exception.InvalidDataException
import fr.zenberel.modules.common.rest.exception.RestException
import fr.zenberel.modules.common.utils.Logger
import java.util.concurrent.atomic.AtomicReference
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * cachedData holds what was in the cache before the request. When finalDataRetrievedFromCache is
 * true, onResponse does not send onDataNotRetrieved.
 */
class GetCallNetworkCallback<U> internal constructor(private val cacheKey: String, private val callback: ApiCache.Callback<U>?, private val cachedData: AtomicReference<ApiCache.CacheObject<U?>?>, private val finalDataRetrievedFromCache: Boolean, val maxCache: Int) : Callback<U> {
    override fun onResponse(call: Call<U>, response: Response<U>) {
        val callbacks = AtomicReference<MutableList<Any>?>()
        // The remapping function, keyed by the request URL, takes out the list of waiting
        // callbacks. If the URL has no entry, callbacks stays null and the loop below runs zero
        // times.
        ApiCache.currentNetworkCalls.computeIfPresent(call.request().url.toString(), TakePendingCallbacksOnResponse(callbacks))
        // An OkHttp body can be read only once, so the error text is read here a single time. It
        // is then rebuilt for each waiting callback and reused by HttpErrorException.
        val errorBodyString = if (!response.isSuccessful) response.errorBody()?.string() else null
        for (mCallback in callbacks.get().orEmpty()) {
            val mResponse = if (errorBodyString != null) Response.error<U>(errorBodyString.toResponseBody(response.errorBody()?.contentType()), response.raw()) else response
            (mCallback as Callback<U>).onResponse(call, mResponse)
        }

        val data = response.body()
        if (response.isSuccessful && data != null) {
            val cacheObject = ApiCache.CacheObject(data, ApiCache.CacheHeaders(response.headers()))
            CacheManager.getInstance().put(cacheKey, cacheObject)
            // false marks the data as fresh from the network.
            callback?.onDataRetrieved(data, cacheObject.getExpirationDate(), false, null)
        }
        // Not modified: reuse the cached data with the new headers
        else if (response.code() == 304) {
            if (cachedData.get()?.data != null) {
                Logger.debug("Use cached data for GET %s", call.request().url.toString())
                val cacheObject = ApiCache.CacheObject(cachedData.get()!!.data!!, ApiCache.CacheHeaders(response.headers()))
                CacheManager.getInstance().put(cacheKey, cacheObject)
                // true tells the caller that the data came from the cache, although its expiration
                // now follows the headers of the 304.
                callback?.onDataRetrieved(cachedData.get()!!.data!!, cacheObject.getExpirationDate(), true, null)
            } else if (!finalDataRetrievedFromCache) {
                callback?.onDataNotRetrieved(InvalidCacheException())
            }
        } else {
            // For example, a 500 gives HttpErrorException(500, message, body), and a 2xx with a
            // null body gives InvalidDataException.
            val exception: Exception = if (!response.isSuccessful) {
                HttpErrorException(response.code(), response.message(), errorBodyString)
            } else InvalidDataException()

            // Stale cached data is served with the exception attached, except under NO_CACHE and
            // ASYNC_ONLY.
            if (maxCache != CacheStrategy.NO_CACHE && maxCache != CacheStrategy.ASYNC_ONLY && cachedData.get()?.data != null) {
                Logger.debug("Use cached data for GET %s", call.request().url.toString())
                callback?.onDataRetrieved(cachedData.get()!!.data!!, cachedData.get()!!.getExpirationDate(), true, exception)
            } else if (!finalDataRetrievedFromCache) {
                callback?.onDataNotRetrieved(exception)
            }
        }
    }

    override fun onFailure(call: Call<U>, t: Throwable) {
        val callbacks = AtomicReference<MutableList<Any>?>()
        ApiCache.currentNetworkCalls.computeIfPresent(call.request().url.toString(), TakePendingCallbacksOnFailure(callbacks))
        for (mCallback in callbacks.get().orEmpty()) {
            (mCallback as Callback<U>).onFailure(call, t)
        }

        if (cachedData.get()?.data != null && maxCache != CacheStrategy.NO_CACHE && maxCache != CacheStrategy.ASYNC_ONLY) {
            Logger.debug("Use cached data for GET %s", call.request().url.toString())
            callback?.onDataRetrieved(cachedData.get()!!.data!!, cachedData.get()!!.getExpirationDate(), true, RestException(t))
        } else {
            // Unlike onResponse, this branch reports the failure even when
            // finalDataRetrievedFromCache is true.
            Logger.error(t.message, t)
            callback?.onDataNotRetrieved(RestException(t))
        }
    }
}
