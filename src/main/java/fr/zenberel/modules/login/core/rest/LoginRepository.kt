/*
 * Wraps the LoginService calls for login, logout, token exchange and configuration fetch, passing
 * each through a BaseRepository makeCall helper with the caller's callback. Login, logout and
 * token target a URL given by the caller, with a fixed mode value and the current two-letter
 * language, and always use NO_CACHE.
 */
package fr.zenberel.modules.login.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.language.LanguageHelper
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.login.core.model.LoginInput
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.core.model.config.Configuration

import okhttp3.ResponseBody

import org.json.JSONObject

class LoginRepository : BaseRepository<LoginService>(LoginService::class.java, ApiServiceBuilder()) {
    fun login(url: String, username: String, password: String, callback: ApiCache.Callback<Profile>) {
        // Username and password travel in the request body as a LoginInput, not in the query.
        makeCall(service.login(url, "authenticate", LanguageHelper.getLanguageISO2Value(), LoginInput(username, password)), CacheStrategy.NO_CACHE, callback)
    }

    fun logout(url: String, specific: JSONObject, callback: ApiCache.Callback<ResponseBody>) {
        makeCall(service.logout(url, "logout", LanguageHelper.getLanguageISO2Value(), specific), CacheStrategy.NO_CACHE, callback)
    }

    fun token(url: String, specific: JSONObject, callback: ApiCache.Callback<Profile>) {
        makeCall(service.token(url, "token", LanguageHelper.getLanguageISO2Value(), specific), CacheStrategy.NO_CACHE, callback)
    }

    fun getConfiguration(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<Configuration>) {
        // Uses the ResultDTO variant of makeCall and takes a caller-chosen maxCache instead of
        // NO_CACHE.
        makeCallWithResultDTOResponse(service.getConfiguration(sourceId), maxCache, callback)
    }
}
