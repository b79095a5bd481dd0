/*
 * Retrofit GET for a source's city weather forecast, with the source id in the path and the
 * Weather reply wrapped in ResultDTO.
 */
package fr.zenberel.modules.weather.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.weather.core.model.Weather
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface WheaterService {

    @GET("modulecityweather/{sourceId}/forecast")
    fun getWeather(@Path("sourceId") sourceId: Long): Call<ResultDTO<Weather>>

}
