/*
 * Forwards only the first value the LiveData emits to the given observer, then removes the
 * wrapping observer.
 */
package fr.zenberel.modules.common.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    observeForever(object: Observer<T> {
        override fun onChanged(data: T) {
            observer.onChanged(data)
            removeObserver(this)
        }
    })
}
