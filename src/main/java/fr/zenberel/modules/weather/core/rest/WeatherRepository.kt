/*
 * Loads the Weather forecast for a source id by passing the WheaterService call, a cache limit and
 * a callback to the inherited ResultDTO helper.
 */
package fr.zenberel.modules.weather.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.weather.core.model.Weather

class WeatherRepository : BaseRepository<WheaterService>(WheaterService::class.java, ApiServiceBuilder()) {

    fun getWeather(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<Weather>) {
        makeCallWithResultDTOResponse(service.getWeather(sourceId), maxCache, callback)
    }


}
