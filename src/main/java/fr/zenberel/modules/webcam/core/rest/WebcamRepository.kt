/*
 * Loads either all webcams of a source or one webcam by id, passing each WebcamService call to the
 * inherited ResultDTO helper with the caller's cache limit.
 */
package fr.zenberel.modules.webcam.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.webcam.core.model.WebcamItem

class WebcamRepository : BaseRepository<WebcamService>(WebcamService::class.java, ApiServiceBuilder()) {

    fun getWebcams(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<List<WebcamItem>>){
        makeCallWithResultDTOResponse(service.getWebcams(sourceId), maxCache, callback)
    }

    fun getWebcam(webcamId: String,maxCache: Int, callback: ApiCache.Callback<WebcamItem>){
        // A single webcam is looked up by its String id rather than by source id.
        makeCallWithResultDTOResponse(service.getWebcam(webcamId), maxCache, callback)
    }

}
