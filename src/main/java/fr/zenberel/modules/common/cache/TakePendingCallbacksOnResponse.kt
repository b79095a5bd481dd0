/*
 * Moves a URL's pending callback list into a shared AtomicReference and returns null, which as a
 * ConcurrentHashMap remapping result removes that entry.
 */
package fr.zenberel.modules.common.cache

import java.util.concurrent.atomic.AtomicReference

internal class TakePendingCallbacksOnResponse(private val callbacksToCall: AtomicReference<MutableList<Any>?>) : (String, List<Any>) -> MutableList<Any>? {
    override fun invoke(
        url: String,
        networkCallbacks: List<Any>
    ): MutableList<Any>? {
        // If the list is not mutable, as? yields null.
        callbacksToCall.set(networkCallbacks as? MutableList<Any>)
        return null
    }
}
