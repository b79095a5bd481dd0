/*
 * Retrofit survey endpoints whose Calls SurveyRepository builds and hands to its BaseRepository
 * helpers.
 */
package fr.zenberel.modules.survey.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.survey.core.model.SurveyList
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SurveyService {

    /**
     * Both ids fill the path and surveyType is sent as a query parameter; the reply is wrapped in
     * ResultDTO.
     */
    @GET("application/{applicationId}/survey/{surveyId}")
    fun getSurvey(@Path("applicationId") applicationId: Long, @Path("surveyId") surveyId: Long, @Query("surveyType") surveyType: String): Call<ResultDTO<SurveyDTO>>

    /**
     * Posts to the same path as getSurvey, with the result serialized as the request body; the
     * reply is left as a raw ResponseBody.
     */
    @POST("application/{applicationId}/survey/{surveyId}")
    fun sendSurvey(@Path("applicationId") applicationId: Long, @Path("surveyId") surveyId: Long, @Body surveyResult: SurveyResultDTO): Call<ResponseBody>

    @GET("modulesurvey/{sourceId}")
    fun getSurveyList(@Path("sourceId") sourceId: Long): Call<ResultDTO<SurveyList>>

}
