/*
 * Declares the GET for an app's Android data XML, with the parent app id as a query parameter,
 * read as a raw String.
 */
package fr.zenberel.modules.common.config.rest

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface DataXmlService {
    @GET("dataxml/{appId}/ANDROID")
    fun getDataXml(@Path("appId") appId: Int, @Query("parent") parentAppId: Int): Call<String>
}
