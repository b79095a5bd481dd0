/*
 * Retrofit definitions for the login endpoints. There are three POSTs to a full URL supplied on
 * each call, each with mode and lang query parameters and a JSON body, plus a GET of the module
 * configuration by source id.
 */
package fr.zenberel.modules.login.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.login.core.model.LoginInput
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.core.model.config.Configuration

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface LoginService {
    @POST
    fun login(@Url url: String, @Query("mode") mode: String, @Query("lang") lang: String, @Body loginInput: LoginInput): Call<Profile>

    @POST
    fun logout(@Url url: String, @Query("mode") mode: String, @Query("lang") lang: String, @Body logoutInput: JSONObject): Call<ResponseBody>

    @POST
    fun token(@Url url: String, @Query("mode") mode: String, @Query("lang") lang: String, @Body logoutInput: JSONObject): Call<Profile>

    @GET("modulelogin/{sourceId}")
    fun getConfiguration(@Path("sourceId") sourceId: Long): Call<ResultDTO<Configuration>>
}
