/*
 * Declares the Retrofit endpoints for push notifications. The GET calls return ResultDTO-wrapped
 * categories, messages or zones, and most take the app id in the path. The POST calls send
 * registration or mobile-user data as request bodies and return the raw ResponseBody.
 */
package fr.zenberel.modules.notifications.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.notifications.core.model.AppsPushInfo
import fr.zenberel.modules.notifications.core.model.DashboardsPushInfo
import fr.zenberel.modules.notifications.core.model.LocationPushInfo
import fr.zenberel.modules.notifications.core.model.NotificationCategory
import fr.zenberel.modules.notifications.core.model.NotificationMessage
import fr.zenberel.modules.notifications.core.model.RegistrationPushInfo
import fr.zenberel.modules.notifications.core.model.Zone
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Service to manage notifications.
 */
interface NotificationService {

    @GET("push/{appId}/categories")
    fun getPushCategories(@Path("appId") appId: Int): Call<ResultDTO<List<NotificationCategory>>>

    @GET("push/{appId}/android")
    fun getPushMessages(@Path("appId") appId: Int): Call<ResultDTO<List<NotificationMessage>>>

    @GET("push/{appId}/android/{id}")
    fun getPushMessage(@Path("appId") appId: Int, @Path("id") id: Long): Call<ResultDTO<NotificationMessage>>

    @POST("push/{appIp}/register")
    fun register(@Path("appIp") appIp: Int, @Body pushInfo: RegistrationPushInfo): Call<ResponseBody>

    @POST("mobileuser/apps")
    fun sendAppsPushInfo(@Body pushInfo: AppsPushInfo): Call<ResponseBody>

    @POST("mobileuser/updatelocation")
    fun sendLocationPushInfo(@Body pushInfo: LocationPushInfo): Call<ResponseBody>

    @POST("mobileuser/dashboard/tiles/save")
    fun sendDashboardsPushInfo(@Body pushInfo: DashboardsPushInfo): Call<ResponseBody>

    /**
     * Unlike the other push routes, the app id here comes after the zones segment.
     */
    @GET("push/zones/{appId}")
    fun getZones(@Path("appId") appId: Int): Call<ResultDTO<List<Zone>>>

}
