/*
 * Declares a Retrofit endpoint that posts a MailDTO body to the mail path of a given data id.
 */
package fr.zenberel.modules.common.mail

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface MailRepository {

    @POST("data/{dataId}/mail")
    fun sendMail(@Path("dataId") dataId: Long, @Body dto: MailDTO): Call<ResponseBody>
}
