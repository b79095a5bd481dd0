/*
 * Fetches channel and playlist listings from two video platforms. The YouTube requests go through
 * the app's socialnetwork endpoints and need the Config application id, while the Dailymotion
 * requests take only the channel or playlist id. Every method uses plain makeCall, so each reply
 * reaches the callback in the type the service declares, with no ResultDTO unwrapping.
 */
package fr.zenberel.modules.video.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO

class VideoRepository : BaseRepository<VideoService>(VideoService::class.java, ApiServiceBuilder()) {

    fun getYoutubeChannelInfos(channelId: String, maxCache: Int, callback: ApiCache.Callback<YoutubeResultDTO>){
        // The YouTube endpoints take the application id as an Int, so the Config id is passed
        // without conversion.
        val call = service.getYoutubeChannelInfos(Config.getInstance().id, channelId)
        makeCall(call, maxCache, callback)
    }

    fun getYoutubePlaylistInfos(playlistId: String, maxCache: Int, callback: ApiCache.Callback<YoutubeResultDTO>){
        val call = service.getYoutubePlaylistInfos(Config.getInstance().id, playlistId)
        makeCall(call, maxCache, callback)
    }

    fun getDailymotionChannelInfos(channelId: String, maxCache: Int, callback: ApiCache.Callback<DailymotionListPlayListDTO>){
        // The channel id fills the user path segment of the Dailymotion URL.
        val call = service.getDailymotionChannelInfos(channelId)
        makeCall(call, maxCache, callback)
    }

    fun getDailymotionPlaylistInfos(playlistId: String, maxCache: Int, callback: ApiCache.Callback<DailymotionListVideoDTO>){
        val call = service.getDailymotionPlaylistInfos(playlistId)
        makeCall(call, maxCache, callback)
    }

}
