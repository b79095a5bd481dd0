/*
 * Retrofit GET endpoints for webcams: the module path lists a source's webcams and the webcam path
 * returns one, both wrapped in ResultDTO.
 */
package fr.zenberel.modules.webcam.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.webcam.core.model.WebcamItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface WebcamService {

    @GET("modulewebcam/{sourceId}")
    fun getWebcams(@Path("sourceId") sourceId: Long): Call<ResultDTO<List<WebcamItem>>>

    @GET("webcam/{id}")
    fun getWebcam(@Path("id") webcamId: String): Call<ResultDTO<WebcamItem>>

}
