package fr.zenberel.modules.video.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache.Callback;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.VideoRepository;
import fr.zenberel.modules.video.core.rest.converter.DailymotionConverter;
import fr.zenberel.modules.video.core.rest.converter.YoutubeConverter;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Manager chargé de récupérer des playlists et vidéos.
 */
public class VideoManager extends AbstractManager {

    /**
     * Stored in Item.plateforme. Video.getURL compares against the literal "dailymotion", so this
     * value must stay equal to it.
     */
    public static final String PLATEFORME_LABEL_DAILYMOTION = "dailymotion";
    public static final String PLATEFORME_LABEL_YOUTUBE = "youtube";

    /**
     * Neither converter holds state, so one instance of each serves every request this manager
     * makes.
     */
    private YoutubeConverter youtubeConverter;
    private DailymotionConverter dailymotionConverter;

    private VideoRepository repository;

    /**
     * Constructeur.
     */
    public VideoManager() {
        this.youtubeConverter = new YoutubeConverter();
        this.dailymotionConverter = new DailymotionConverter();

        this.repository = new VideoRepository();
    }

    /**
     * Retourne les playlists d'une chaine youtube.
     * @param channelId : Identifiant de la chaine
     * @param callback : listener répondant quand les informations sont disponible
     */
    public void retrieveYoutubeChannelInfos(final String channelId,final Callback<List<Playlist>> callback){
        // Results reach the caller only through the callback, never as a return value. data must
        // not be null here because getItems() is read without a check. A null item list inside it
        // still maps to an empty list.
        this.repository.getYoutubeChannelInfos(channelId,CacheStrategy.ASYNC_IF_NEEDED,new Callback<YoutubeResultDTO>() {
            @Override
            public void onDataRetrieved(YoutubeResultDTO data, DateTime lastUpdate, boolean freshData, Exception error) {
                // Only the payload is converted. lastUpdate, freshData and error are passed on
                // unchanged, so the caller sees the same cache metadata and any error that came
                // with the data.
                callback.onDataRetrieved(youtubeConverter.playlistsFromDTO(data.getItems()),lastUpdate,freshData,error);
            }
            @Override
            public void onDataNotRetrieved(Exception e) {
                // Failures are forwarded as they are, with no conversion and no retry.
                callback.onDataNotRetrieved(e);
            }
        });
    }

    /**
     * Retourne les vidéo d'une playlist youtube.
     * @param playlistId : Identifiant de la playlist
     * @param callback : listener répondant quand les informations sont disponible
     */
    public void retrieveYoutubePlaylistInfos(final String playlistId,final Callback<List<Video>> callback){
        this.repository.getYoutubePlaylistInfos(playlistId,CacheStrategy.ASYNC_IF_NEEDED,new Callback<YoutubeResultDTO>() {
            @Override
            public void onDataRetrieved(YoutubeResultDTO data, DateTime lastUpdate, boolean freshData, Exception error) {
                callback.onDataRetrieved(youtubeConverter.videosFromDTO(data.getItems()),lastUpdate,freshData,error);
            }
            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }
        });
    }

    /**
     * Retourne les playlists d'une chaine dailymotion.
     * @param channelId : Identifiant de la chaine
     * @param callback : listener répondant quand les informations sont disponible
     */
    public void retrieveDailymotionChannelInfos(final String channelId,final Callback<List<Playlist>> callback){
        // Unlike the YouTube path, the whole DTO goes to the converter, which checks its list for
        // null itself. data itself must still be non-null.
        this.repository.getDailymotionChannelInfos(channelId,CacheStrategy.ASYNC_IF_NEEDED,new Callback<DailymotionListPlayListDTO>() {
            @Override
            public void onDataRetrieved(DailymotionListPlayListDTO data, DateTime lastUpdate, boolean freshData, Exception error) {
                callback.onDataRetrieved(dailymotionConverter.fromListPlaylistDTO(data),lastUpdate,freshData,error);
            }
            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }
        });
    }

    /**
     * Retourne les vidéo d'une playlist dailymotion.
     * @param playlistId : Identifiant de la playlist
     * @param callback : listener répondant quand les informations sont disponible
     */
    public void retrieveDailymotionPlaylistInfos(final String playlistId,final Callback<List<Video>> callback){
        this.repository.getDailymotionPlaylistInfos(playlistId,CacheStrategy.ASYNC_IF_NEEDED,new Callback<DailymotionListVideoDTO>() {
            @Override
            public void onDataRetrieved(DailymotionListVideoDTO data, DateTime lastUpdate, boolean freshData, Exception error) {
                callback.onDataRetrieved(dailymotionConverter.fromListVideoDTO(data),lastUpdate,freshData,error);
            }
            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }
        });
    }


}
