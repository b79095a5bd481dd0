/*
 * Turns the outcome of a profile request into calls on a LoginManager.TokenCallback. A profile
 * with no redirect URL is given the requesting profile's provider, saved through the manager,
 * posted on the default EventBus as a UserTokenEvent and passed to onSuccess. Otherwise only
 * onRedirect runs, and nothing is saved or posted.
 */
package fr.zenberel.modules.login.core

import android.content.Context

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.exception.HttpErrorException
import fr.zenberel.modules.login.core.model.Profile

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

import java.net.HttpURLConnection

internal class InAppTokenCallback(
        private val callback: LoginManager.TokenCallback,
        private val profile: Profile,
        private val manager: LoginManager,
        private val context: Context)
    : ApiCache.Callback<Profile> {
    override fun onDataRetrieved(data: Profile, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
        if (data.redirectUrl.isNullOrBlank()) {
            // Copied before saveProfile so the stored profile carries the provider of the original
            // request.
            data.provider = profile.provider
            manager.saveProfile(data)
            EventBus.getDefault().post(LoginManager.UserTokenEvent(context, data))
            callback.onSuccess(data)
        } else {
            // The blank check above guarantees redirectUrl is non-null here, so !! cannot throw.
            callback.onRedirect(data.redirectUrl!!)
        }
    }

    override fun onDataNotRetrieved(e: Exception?) {
        if (e is HttpErrorException) {
            when (e.code) {
                // Only HTTP 403 maps to onAccessForbidden; any other HTTP code, and any non-HTTP
                // or null exception, ends in onError.
                HttpURLConnection.HTTP_FORBIDDEN -> callback.onAccessForbidden()
                else -> callback.onError()
            }
        } else {
            callback.onError()
        }
    }
}
