/*
 * Base for repositories that build one Retrofit service for the given interface and send its calls
 * through ApiCache with a cache limit. The async methods pass ApiCache callbacks through, and the
 * ResultDTO variant unwraps the data field, reporting a null field as a failure. The sync methods
 * block the caller on a lock until a callback marks the call ready, then return the value or
 * throw. The callback must be able to run while the caller waits, because the wait loop ends only
 * after a callback sets ready.
 */
package fr.zenberel.modules.common.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.common.rest.service.AbstractServiceBuilder
import org.joda.time.DateTime
import retrofit2.Call

open class BaseRepository<out T>(serviceClass: Class<T>, abstractServiceBuilder: AbstractServiceBuilder) {

    /**
     * Built once at construction and shared by every call made through this repository.
     */
    val service: T = abstractServiceBuilder.build(serviceClass)

    fun <U> makeCall(call: Call<U>, maxCache: Int, callback: ApiCache.Callback<U>) {
        fr.zenberel.modules.common.cache.ApiCache.makeCall(call, maxCache, callback)
    }

    /**
     * Lets callers write call.makeCallWithResultDTOResponse(...). The JvmName is needed because on
     * the JVM this extension has the same signature as the member below.
     */
    @JvmName("makeCallWithResultDTOResponseExtension") fun <U> Call<ResultDTO<U>>.makeCallWithResultDTOResponse(maxCache: Int, callback: ApiCache.Callback<U>) = makeCallWithResultDTOResponse(this, maxCache, callback)

    fun <U> makeCallWithResultDTOResponse(call: Call<ResultDTO<U>>, maxCache: Int, callback: ApiCache.Callback<U>) {
        makeCall(call, maxCache, object : ApiCache.Callback<ResultDTO<U>> {
            override fun onDataRetrieved(data: ResultDTO<U>, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
                // Shadows the parameter with the unwrapped payload. Any exception ApiCache
                // reported with the data is still forwarded.
                val data = data.data
                if (data != null) {
                    callback.onDataRetrieved(data, expirationDate, wasInCache, e)
                } else {
                    callback.onDataNotRetrieved(IllegalArgumentException("data field is null"))
                }
            }

            override fun onDataNotRetrieved(e: Exception?) {
                callback.onDataNotRetrieved(e)
            }
        })

    }


    @Throws(Exception::class)
    inline fun <reified U> makeSyncCall(call: Call<U>, maxCache: Int): U {
        val lock = Object()
        val ready = booleanArrayOf(false)
        val result = arrayOfNulls<U>(1)
        val exception = arrayOfNulls<Exception>(1)

        makeCall(call, maxCache, object : ApiCache.Callback<U> {
            override fun onDataRetrieved(data: U, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
                synchronized(lock) {
                    result[0] = data
                    ready[0] = true
                    lock.notifyAll()
                }
            }

            override fun onDataNotRetrieved(e: Exception?) {
                synchronized(lock) {
                    exception[0] = e
                    ready[0] = true
                    lock.notifyAll()
                }
            }
        })

        synchronized(lock) {
            // Each wait lasts at most SYNCHRONOUS_TIMEOUT and then checks ready again, so the
            // total wait has no limit. Interrupts are swallowed and the loop continues. A callback
            // that fires before this point has already set ready, so no wait happens.
            while (!ready[0]) {
                try {
                    lock.wait(SYNCHRONOUS_TIMEOUT)
                } catch (e1: InterruptedException) {
                    //Do nothing
                }

            }
        }

        if (exception[0] != null) {
            // The cause is wrapped in a plain Exception.
            throw Exception(exception[0])
        }

        return result[0]!!
    }


    @Throws(Exception::class)
    fun <U> makeSyncCallWithResultDTOResponse(call: Call<ResultDTO<U>>, maxCache: Int): U? {
        val lock = Object()
        val ready = booleanArrayOf(false)
        val dtos = arrayOfNulls<ResultDTO<U>>(1)
        val exception = arrayOfNulls<Exception>(1)

        makeCall(call, maxCache, object : ApiCache.Callback<ResultDTO<U>> {
            override fun onDataRetrieved(data: ResultDTO<U>, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
                synchronized(lock) {
                    dtos[0] = data
                    ready[0] = true
                    lock.notifyAll()
                }
            }

            override fun onDataNotRetrieved(e: Exception?) {
                synchronized(lock) {
                    exception[0] = e
                    ready[0] = true
                    lock.notifyAll()
                }
            }
        })

        synchronized(lock) {
            while (!ready[0]) {
                try {
                    lock.wait(SYNCHRONOUS_TIMEOUT)
                } catch (e1: InterruptedException) {
                    //Do nothing
                }

            }
        }

        if (exception[0] != null) {
            throw Exception(exception[0])
        }

        val dto = dtos[0]!!
        return dto.data
    }


    companion object {

        /**
         * Length of one wait slice in milliseconds, not an overall time limit.
         */
        const val SYNCHRONOUS_TIMEOUT = 1000L
    }
}
