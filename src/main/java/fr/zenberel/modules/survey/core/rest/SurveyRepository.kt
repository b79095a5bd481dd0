/*
 * Wraps the SurveyService endpoints for reading one survey, posting answers and listing a source's
 * surveys. Reading and posting take the application id from the Config singleton, while the list
 * uses the caller's source id.
 */
package fr.zenberel.modules.survey.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.survey.core.model.SurveyList
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO
import okhttp3.ResponseBody

class SurveyRepository : BaseRepository<SurveyService>(SurveyService::class.java, ApiServiceBuilder()) {

    fun getSurvey(surveyId: Long, surveyType: String, maxCache: Int, callback: ApiCache.Callback<SurveyDTO>) {
        // The Config id is converted to Long to match the service's path parameter.
        val call = service.getSurvey(Config.getInstance().id.toLong(), surveyId, surveyType)
        makeCallWithResultDTOResponse(call, maxCache, callback)
    }

    fun sendSurvey(surveyId: Long, surveyResult: SurveyResultDTO, callback: ApiCache.Callback<ResponseBody>) {
        val call = service.sendSurvey(Config.getInstance().id.toLong(), surveyId, surveyResult)
        // Passes CacheStrategy.NO_CACHE as the cache limit and uses plain makeCall, since the POST
        // reply is a raw ResponseBody rather than a ResultDTO.
        makeCall(call, CacheStrategy.NO_CACHE, callback)
    }

    fun getSurveyList(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<SurveyList>) {
        // The source id goes straight to the service, with no Config lookup.
        makeCallWithResultDTOResponse(service.getSurveyList(sourceId), maxCache, callback)
    }

}
