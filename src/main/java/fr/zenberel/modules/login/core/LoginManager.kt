/*
 * Keeps the signed-in user's Profile for two login routes: an in-app username and password flow
 * through LoginRepository against the provider's login URL, and a Facebook SDK flow that builds a
 * Profile from a Graph "me" request. A successful login stores the Profile in Hawk under
 * PROFILE_KEY, then posts a UserLoginEvent on the default EventBus, then calls the caller's
 * callback. Logout and token read that stored profile and dispatch on the runtime type of its
 * provider. The Facebook flow needs the host activity to pass its results to onActivityResult
 * after facebookLogin has been called.
 */
package fr.zenberel.modules.login.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.fasterxml.jackson.databind.ObjectMapper
import com.orhanobut.hawk.Hawk
import fr.zenberel.modules.common.AbstractManager
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheManager
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.rest.exception.HttpErrorException
import fr.zenberel.modules.login.core.model.Error
import fr.zenberel.modules.login.core.model.FacebookUser
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.core.model.config.Configuration
import fr.zenberel.modules.login.core.model.config.FacebookProvider
import fr.zenberel.modules.login.core.model.config.InAppProvider
import fr.zenberel.modules.login.core.rest.LoginRepository
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class LoginManager : AbstractManager() {

    companion object {
        /**
         * Key for the stored profile in Hawk, and also the legacy CacheManager key that
         * migrateToHawk reads.
         */
        const val PROFILE_KEY = "PROFILE_KEY"
    }

    interface LoginCallback {
        fun onSuccess(profile: Profile)
        /**
         * The message is null when there is no text fit to show the user.
         */
        fun onError(message: String? = null)
        fun onCancel()
        fun onRedirect(url: String)
    }

    interface LogoutCallback {
        fun onSuccess()
        fun onError(message: String? = null)
    }

    interface TokenCallback {
        fun onSuccess(profile: Profile)
        fun onError(message: String? = null)
        fun onAccessForbidden()
        fun onRedirect(url: String)
    }

    data class UserLoginEvent(
        val context: Context,
        val profile: Profile
    )

    data class UserLogoutEvent(
        val context: Context,
        val profile: Profile
    )

    data class UserTokenEvent(
        val context: Context,
        val profile: Profile
    )

    /**
     * Posted only by signalLoginCancel and carries no data.
     */
    class UserLoginCancelEvent

    private val repository: LoginRepository = LoginRepository()
    /**
     * Replaced on each facebookLogin call; onActivityResult checks isInitialized because no login
     * may have started yet.
     */
    private lateinit var facebookCallbackManager: CallbackManager

    init {
        // Runs on every construction, so a legacy profile is moved before any loadProfile call on
        // this instance.
        migrateToHawk()
    }

    @Deprecated("")
    fun migrateToHawk() {
        // A profile still held in CacheManager overwrites whatever Hawk holds, then the old entry
        // is deleted so the move happens only once.
        val profile = CacheManager.getInstance().get(PROFILE_KEY) as Profile?

        if (profile != null) {
            Hawk.put(PROFILE_KEY, profile)
            CacheManager.getInstance().del(PROFILE_KEY)
        }
    }

    fun getConfiguration(callback: ApiCache.Callback<Configuration>) {
        // getSourceId() must be non-null here, or the call throws before reaching the repository.
        repository.getConfiguration(getSourceId()!!, CacheStrategy.ASYNC_IF_NEEDED, callback)
    }

    fun inAppLogin(context: Context, provider: InAppProvider, username: String, password: String, callback: LoginCallback) {
        repository.login(provider.urlApiLogin, username, password, object : ApiCache.Callback<Profile> {
            override fun onDataRetrieved(data: Profile, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
                // A non-blank redirectUrl takes priority: the profile is not saved, no event is
                // posted, and the caller gets only the URL. A redirectUrl of "  " is blank and
                // goes to the success branch.
                if (data.redirectUrl != null && data.redirectUrl.isNullOrBlank().not()) {
                    callback.onRedirect(data.redirectUrl!!)
                } else {
                    // The provider is stored on the profile because logout and token later
                    // dispatch on its type.
                    data.provider = provider

                    // The profile is saved before the event is posted, so listeners that call
                    // loadProfile see the new profile.
                    saveProfile(data)

                    EventBus.getDefault().post(UserLoginEvent(context, data))

                    callback.onSuccess(data)
                }
            }

            override fun onDataNotRetrieved(e: Exception?) {
                // The message stays null unless the failure is an HttpErrorException whose body
                // parses as Error with error equal to "displayable_error"; then its
                // errorDescription is passed on. Other failures and unparsable bodies give
                // onError(null).
                var error: String? = null

                if (e != null && e is HttpErrorException) {
                    try {
                        val fbError = ObjectMapper().readValue(e.body, Error::class.java)

                        if (fbError.error == "displayable_error") {
                            error = fbError.errorDescription
                        }
                    } catch (ex: Exception) {
                        // unreadable body: report without a message
                    }
                }

                callback.onError(error)
            }

        })
    }

    fun facebookLogin(context: Context, provider: FacebookProvider, activity: Activity, callback: LoginCallback) {
        facebookCallbackManager = CallbackManager.Factory.create()

        com.facebook.login.LoginManager.getInstance().registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                // After the SDK reports success, a Graph "me" request maps the raw JSON into
                // FacebookUser; the Facebook id becomes the profile's username.
                val request = GraphRequest.newMeRequest(loginResult.accessToken) { _, graphResponse ->
                    if (graphResponse != null && graphResponse.error == null) {
                        val fbUser = ObjectMapper().readValue(graphResponse.rawResponse, FacebookUser::class.java)

                        val profile = Profile()
                        profile.providerType = "FACEBOOK"
                        // A null field leaves the Profile's default value for that property
                        // untouched.
                        if (fbUser.id != null) profile.username = fbUser.id!!
                        if (fbUser.firstName != null) profile.firstname = fbUser.firstName!!
                        if (fbUser.lastName != null) profile.lastname = fbUser.lastName!!
                        if (fbUser.email != null) profile.email = fbUser.email!!
                        profile.provider = provider

                        saveProfile(profile)

                        EventBus.getDefault().post(UserLoginEvent(context, profile))

                        callback.onSuccess(profile)
                    } else {
                        // A null response or a Graph error is reported without a message, and the
                        // SDK login is left in place.
                        callback.onError()
                    }
                }

                val parameters = Bundle()
                // Limits the request to the four fields that are copied into the profile.
                parameters.putString("fields", "id,first_name,last_name,email")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                callback.onCancel()
            }

            override fun onError(exception: FacebookException) {
                callback.onError()
            }

        })

        // Opens the SDK login; the outcome reaches the callback above only through
        // onActivityResult.
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
    }

    fun signalLoginCancel() {
        EventBus.getDefault().post(UserLoginCancelEvent())
    }

    fun logout(context: Context, callback: LogoutCallback) {
        // When no profile is stored, or its provider is neither type, the error is reported and no
        // local state is cleared.
        val profile = loadProfile()

        if (profile != null) {
            val provider = profile.provider

            if (provider is InAppProvider) {
                inAppLogout(context, profile, callback)
            } else if (provider is FacebookProvider) {
                facebookLogout(context, profile, callback)
            } else {
                callback.onError("Unknown provider")
            }
        } else {
            callback.onError("Not connected")
        }
    }

    fun inAppLogout(context: Context, profile: Profile, callback: LogoutCallback) {
        // With a non-null specific, the server logout is attempted. The profile and cookies are
        // cleared whatever the reply, but a failure or a non-InAppProvider provider is reported as
        // an error. With a null specific, the profile is only cleared locally and success is
        // reported.
        val specific = profile.specific
        if (specific != null) {
            val provider = profile.provider as? InAppProvider

            if (provider != null) {
                repository.logout(provider.urlApiLogin, specific, object : ApiCache.Callback<ResponseBody> {
                    override fun onDataRetrieved(data: ResponseBody, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
                        // The event is posted before clearProfile, so listeners can still read the
                        // stored profile.
                        EventBus.getDefault().post(UserLogoutEvent(context, profile))

                        clearProfile()
                        callback.onSuccess()
                    }

                    override fun onDataNotRetrieved(e: Exception?) {
                        EventBus.getDefault().post(UserLogoutEvent(context, profile))

                        clearProfile()
                        callback.onError()
                    }
                })
            } else {
                EventBus.getDefault().post(UserLogoutEvent(context, profile))

                clearProfile()
                callback.onError()
            }
        } else {
            EventBus.getDefault().post(UserLogoutEvent(context, profile))

            clearProfile()
            callback.onSuccess()
        }
    }

    fun facebookLogout(context: Context, profile: Profile, callback: LogoutCallback) {
        // SDK logOut is called only when the SDK holds a token; the local cleanup below runs
        // either way.
        if (AccessToken.getCurrentAccessToken() != null) {
            com.facebook.login.LoginManager.getInstance().logOut()
        }

        EventBus.getDefault().post(UserLogoutEvent(context, profile))

        clearProfile()
        callback.onSuccess()
    }

    fun token(context: Context, callback: TokenCallback) {
        // Uses the same dispatch as logout, with the same "Not connected" and "Unknown provider"
        // errors.
        val profile = loadProfile()

        if (profile != null) {
            val provider = profile.provider

            if (provider is InAppProvider) {
                inAppToken(context, profile, callback)
            } else if (provider is FacebookProvider) {
                facebookToken(context, profile, callback)
            } else {
                callback.onError("Unknown provider")
            }
        } else {
            callback.onError("Not connected")
        }
    }

    fun inAppToken(context: Context, profile: Profile, callback: TokenCallback) {
        val specific = profile.specific
        // With a non-null specific, the refresh is handed to InAppTokenCallback along with the
        // callback, profile, this manager and context. Without it, the stored profile is returned
        // as it is.
        if (specific != null) {
            val provider = profile.provider as? InAppProvider

            if (provider != null) {
                repository.token(provider.urlApiLogin, specific, InAppTokenCallback(callback, profile, this, context))
            } else {
                // Reported without a message and with no network call.
                callback.onError()
            }
        } else {
            callback.onSuccess(profile)
        }
    }

    fun facebookToken(context: Context, profile: Profile, callback: TokenCallback) {
        // Facebook profiles are returned unchanged, with no network call.
        callback.onSuccess(profile)
    }

    fun saveProfile(profile: Profile) {
        Hawk.put(PROFILE_KEY, profile);
    }

    fun clearProfile() {
        Hawk.delete(PROFILE_KEY)

        // All WebView cookies are removed as well and flushed to storage, so web session state is
        // dropped together with the profile; null means no completion callback.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    fun loadProfile(): Profile? {
        // Returns null when nothing has been stored.
        return Hawk.get<Profile?>(PROFILE_KEY);
    }

    fun hasProfile(): Boolean {
        return loadProfile() != null
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded only after facebookLogin has run on this instance; otherwise they
        // are ignored.
        if (::facebookCallbackManager.isInitialized) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

}
