package fr.zenberel.modules.common.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * MutableLiveData to wrap events that should only occur once.
 * The lifecycle behavior is modified so that an Observer is only notified when new data is set.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val mPending : AtomicBoolean = AtomicBoolean(false);

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only the first wrapped observer to clear the pending flag gets the value. Later
        // observers, and replays when an owner resubscribes, are skipped.
        super.observe(owner, Observer { o ->
            if(mPending.compareAndSet(true, false)) {
                observer.onChanged(o)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // Set before dispatch so the wrapped observer sees the flag inside super.setValue.
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Use this to run action without any data.
     */
    @MainThread
    fun call() {
        // Null still reaches one observer, because setValue raises the flag.
        value = null
    }

    companion object {
        /**
         * Logcat tag.
         */
        private const val TAG  = "SingleLiveEvent"
    }
}
