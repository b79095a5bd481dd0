package fr.zenberel.modules.appswitch.core.rest

import fr.zenberel.modules.appswitch.core.model.AppVersion
import fr.zenberel.modules.common.rest.dto.ResultDTO

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * sourceId fills the path; for example, 42 requests moduleappswitch/42 relative to the base URL.
 */
internal interface AppSwitchService {

    /**
     * Get the configuration of apps
     *
     * @param sourceId sourceId
     * @return call object
     */
    @GET("moduleappswitch/{sourceId}")
    fun getConfiguration(@Path("sourceId") sourceId: Long): Call<ResultDTO<List<AppVersion>>>
}
