/*
 * The YouTube paths are relative to the Retrofit base URL, while both Dailymotion annotations hold
 * absolute URLs that replace it.
 */
package fr.zenberel.modules.video.core.rest

import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface VideoService {

    /**
     * Requests the playlists of a channel, under the youtube/playlists path segment.
     */
    @GET("socialnetwork/{applicationId}/youtube/playlists/{channelId}")
    fun getYoutubeChannelInfos(@Path("applicationId") applicationId: Int,
                               @Path("channelId") channelId: String): Call<YoutubeResultDTO>

    /**
     * Requests the items of one playlist; both YouTube calls share YoutubeResultDTO as the reply
     * type.
     */
    @GET("socialnetwork/{applicationId}/youtube/playlistItems/{playlistId}")
    fun getYoutubePlaylistInfos(@Path("applicationId") applicationId: Int,
                                 @Path("playlistId") playlistId: String): Call<YoutubeResultDTO>

    /**
     * The query string is fixed, with page=1 and limit=100, so only the user path segment varies
     * from call to call.
     */
    @GET("https://api.dailymotion.com/user/{videosIds}/playlists?fields=created_time,description,id,name,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,videos_total&sort=changed&page=1&limit=100")
    fun getDailymotionChannelInfos(@Path("videosIds") videosIds: String): Call<DailymotionListPlayListDTO>

    /**
     * Uses the same fixed paging, limit=100, with videos sorted by recent.
     */
    @GET("https://api.dailymotion.com/playlist/{playlistId}/videos?fields=created_time,description,duration,id,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,title&sort=recent&page=1&limit=100")
    fun getDailymotionPlaylistInfos(@Path("playlistId") playlistId: String): Call<DailymotionListVideoDTO>

}
