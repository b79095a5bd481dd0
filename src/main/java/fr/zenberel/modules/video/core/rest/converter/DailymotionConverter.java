/*
 * Turns Dailymotion list responses into Playlist and Video models tagged with the Dailymotion
 * platform label. Each list method walks the DTO's list, converts every entry with a private
 * per-item method and returns a new ArrayList. Per-item conversion scales second counts to
 * milliseconds for dates and durations, and fills a new thumbnail map from the four fixed-size
 * URLs the DTO carries.
 */
package fr.zenberel.modules.video.core.rest.converter;

import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionPlaylistDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionVideoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class DailymotionConverter {

    public DailymotionConverter() {}

    public List<Playlist> fromListPlaylistDTO(DailymotionListPlayListDTO dailymotionListPlayListDTO) {
        List<Playlist> playlists = new ArrayList<Playlist>();
        // A null list yields an empty result rather than null, so callers can iterate without
        // checks.
        if (dailymotionListPlayListDTO.getList() != null) {
            for (DailymotionPlaylistDTO dailymotionPlaylistDTO : dailymotionListPlayListDTO.getList()) {
                playlists.add(fromPlaylistDTO(dailymotionPlaylistDTO));
            }
        }
        return playlists;
    }

    private Playlist fromPlaylistDTO(DailymotionPlaylistDTO dailymotionPlaylistDTO) {
        // Creation time is treated as seconds and multiplied by 1000L into epoch milliseconds as a
        // long, so a value of 1 becomes 1000 ms; the thumbnail map starts empty and is filled just
        // below.
        Playlist playlist = new Playlist(dailymotionPlaylistDTO.getId(),
                dailymotionPlaylistDTO.getName(),
                dailymotionPlaylistDTO.getDescription(),
                new DateTime(dailymotionPlaylistDTO.getCreatedTime()*1000L), new HashMap<Thumbnail.Quality, Thumbnail>(),
                VideoManager.PLATEFORME_LABEL_DAILYMOTION,dailymotionPlaylistDTO.getVideosCount());
        // The 480 URL fills both HIGH and MAX_RES, so those two keys hold equal thumbnails; width
        // and height both get the URL's size number.
        playlist.getThumbnails().put(Thumbnail.Quality.HIGH,fromThumbnailDTO(dailymotionPlaylistDTO.getThumbnail480Url(),480,480));
        playlist.getThumbnails().put(Thumbnail.Quality.MAX_RES,fromThumbnailDTO(dailymotionPlaylistDTO.getThumbnail480Url(),480,480));
        // Five keys are always filled here, so getBestThumbnail on these items always chooses by
        // width and never falls back to its starting value.
        playlist.getThumbnails().put(Thumbnail.Quality.DEFAULT_QUALITY,fromThumbnailDTO(dailymotionPlaylistDTO.getThumbnail360Url(),360,360));
        playlist.getThumbnails().put(Thumbnail.Quality.MEDIUM,fromThumbnailDTO(dailymotionPlaylistDTO.getThumbnail240Url(),240,240));
        playlist.getThumbnails().put(Thumbnail.Quality.STANDARD,fromThumbnailDTO(dailymotionPlaylistDTO.getThumbnail120Url(),120,120));
        return playlist;
    }

    public List<Video> fromListVideoDTO(DailymotionListVideoDTO dailymotionListVideoDTO) {
        List<Video> videos = new ArrayList<Video>();
        if (dailymotionListVideoDTO.getList() != null) {
            for (DailymotionVideoDTO dailymotionVideoDTO : dailymotionListVideoDTO.getList()) {
                videos.add(fromVideoDTO(dailymotionVideoDTO));
            }
        }
        return videos;
    }

    private Video fromVideoDTO(DailymotionVideoDTO dailymotionVideoDTO) {
        // Duration is treated as seconds and scaled to milliseconds; Period's millisecond
        // constructor splits it into time fields, so 90 becomes 1 minute 30 seconds.
        Period duration = new Period(dailymotionVideoDTO.getDuration()*1000L);
        DateTime publishedDate = new DateTime(dailymotionVideoDTO.getCreatedTime()*1000L);
        // The Dailymotion id serves both as the item id and as the videoId that getURL appends to
        // the embed path.
        Video video = new Video(dailymotionVideoDTO.getId(),
                dailymotionVideoDTO.getName(),
                dailymotionVideoDTO.getDescription(),
                publishedDate,
                new HashMap<Thumbnail.Quality, Thumbnail>(),
                VideoManager.PLATEFORME_LABEL_DAILYMOTION,
                dailymotionVideoDTO.getId(),
                duration);
        // Same thumbnail layout as playlists: 480 for HIGH and MAX_RES, 360 for DEFAULT_QUALITY,
        // 240 for MEDIUM and 120 for STANDARD.
        video.getThumbnails().put(Thumbnail.Quality.HIGH,fromThumbnailDTO(dailymotionVideoDTO.getThumbnail480Url(),480,480));
        video.getThumbnails().put(Thumbnail.Quality.MAX_RES,fromThumbnailDTO(dailymotionVideoDTO.getThumbnail480Url(),480,480));
        video.getThumbnails().put(Thumbnail.Quality.DEFAULT_QUALITY,fromThumbnailDTO(dailymotionVideoDTO.getThumbnail360Url(),360,360));
        video.getThumbnails().put(Thumbnail.Quality.MEDIUM,fromThumbnailDTO(dailymotionVideoDTO.getThumbnail240Url(),240,240));
        video.getThumbnails().put(Thumbnail.Quality.STANDARD,fromThumbnailDTO(dailymotionVideoDTO.getThumbnail120Url(),120,120));

        return video;
    }

    private Thumbnail fromThumbnailDTO(String url, int width, int height) {
        return new Thumbnail(url,width,height);
    }
}
