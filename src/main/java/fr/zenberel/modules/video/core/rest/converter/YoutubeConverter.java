/*
 * Maps YouTube API result items into Playlist and Video models tagged with the YouTube platform
 * label. The public list methods return a new ArrayList, empty for a null input, by converting
 * each item in order with a private per-item method. Both per-item methods share getThumbnails,
 * which keeps only the sizes the response contains. Playlist conversion reads the snippet and
 * content details directly, while video conversion fills a blank Video through setters and skips
 * either part when it is null.
 */
package fr.zenberel.modules.video.core.rest.converter;

import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeContentDetailsDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeItemDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResourceIdDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeSnippetDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeThumbnailDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeThumbnailsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoutubeConverter {
	
	public YoutubeConverter(){}

	public List<Playlist> playlistsFromDTO(List<YoutubeItemDTO> items) {
        List<Playlist> playlists = new ArrayList<Playlist>();
        // A null input gives an empty list, not null.
        if(items!=null){
            for(YoutubeItemDTO item : items){
                playlists.add(playlistFromDTO(item));
            }
        }
		return playlists;
	}

    /**
     * Retourne la videos correspondant au DTO
     * @param items
     * @return
     */
    public List<Video> videosFromDTO(List<YoutubeItemDTO> items) {
        List<Video> videos = new ArrayList<Video>();
        if(items!=null){
            for(YoutubeItemDTO item : items){
                videos.add(videoFromDTO(item));
            }
        }
        return videos;
    }

    /**
     * Retourne la playlist correspondant au DTO
     * @param item : DTO
     * @return
     */
    private Playlist playlistFromDTO(YoutubeItemDTO item){

        YoutubeSnippetDTO youtubeSnippetDTO = item.getSnippet();
        YoutubeThumbnailsDTO thumbnailDTOs = youtubeSnippetDTO.getThumbnails();
        YoutubeContentDetailsDTO youtubeContentDetailsDTO = item.getContentDetails();

        // The playlist description is taken from the snippet's channel title, and the video count
        // from the content details item count.
        return new Playlist(item.getId(),
                youtubeSnippetDTO.getTitle(),
                youtubeSnippetDTO.getChannelTitle(),
                youtubeSnippetDTO.getPublishedAt(),
                getThumbnails(thumbnailDTOs),
                VideoManager.PLATEFORME_LABEL_YOUTUBE,
				youtubeContentDetailsDTO.getItemCount());
    }

    /**
     * Retourne la vidéo correspondante au DTO
     * @param youtubeItemDTO : DTO
     * @return la vidéo
     */
    private Video videoFromDTO(YoutubeItemDTO youtubeItemDTO) {

        // Starts from the no-argument constructor, so absent parts leave fields at their defaults:
        // null strings, date and thumbnails, and a zero duration.
        Video video = new Video();

		// The item id becomes the model id, while the playable id used by getURL comes from the
		// snippet's resource id below.
		video.setId(youtubeItemDTO.getId());

        YoutubeSnippetDTO youtubeSnippetDTO = youtubeItemDTO.getSnippet();
        if(youtubeSnippetDTO!=null){
            YoutubeThumbnailsDTO thumbnailDTOs = youtubeSnippetDTO.getThumbnails();
            YoutubeResourceIdDTO youtubeResourceIdDTO = youtubeSnippetDTO.getResourceId();

            video.setTitle(youtubeSnippetDTO.getTitle());
            video.setDescription(youtubeSnippetDTO.getDescription());
            video.setPublishedDate(youtubeSnippetDTO.getPublishedAt());
            video.setThumbnails(getThumbnails(thumbnailDTOs));
			video.setVideoId(youtubeResourceIdDTO.getVideoId());
		}
        YoutubeContentDetailsDTO youtubeContentDetailsDTO = youtubeItemDTO.getContentDetails();

        if(youtubeContentDetailsDTO!=null){
            // The duration arrives already as a Period; without content details it stays
            // Period.ZERO.
            video.setDuration(youtubeContentDetailsDTO.getDuration());
        }

        return video;
    }

    //region [Private] Méthods

    /**
     * Construit la liste des thumbnails
     * @param dtoThumbnails : List<Thumbnail> dto
     * @return Map<Quality,Thumbnail>
     */
    private Map<Thumbnail.Quality,Thumbnail> getThumbnails(YoutubeThumbnailsDTO dtoThumbnails){
        // Always returns a map, empty when the DTO is null.
        Map<Thumbnail.Quality,Thumbnail> thumbnails = new HashMap<Thumbnail.Quality, Thumbnail>();

        if(dtoThumbnails!=null){
            // Each size is added only if present, so a response holding only default and medium
            // yields a two-entry map; the keys are distinct, so the order of these calls does not
            // matter.
            addThumbnail(thumbnails,Thumbnail.Quality.MAX_RES, dtoThumbnails.getMaxres());
            addThumbnail(thumbnails,Thumbnail.Quality.MEDIUM, dtoThumbnails.getMedium());
            addThumbnail(thumbnails,Thumbnail.Quality.STANDARD, dtoThumbnails.getStandard());
            addThumbnail(thumbnails,Thumbnail.Quality.DEFAULT_QUALITY, dtoThumbnails.getDefaultRes());
            addThumbnail(thumbnails,Thumbnail.Quality.HIGH, dtoThumbnails.getHigh());
        }
        return thumbnails;
    }

	/**
	 * Ajoute la thumbnails à la map
	 * @param dto thumbnail : thumbnail DTO
	 * @param quality : Qualité de la thumbnail
	 */
	private void addThumbnail(Map<Thumbnail.Quality,Thumbnail> thumbnails,Thumbnail.Quality quality, YoutubeThumbnailDTO dto){
		// Width and height are copied from the response, unlike the Dailymotion converter, which
		// sets both to the size in the URL's name.
		if(dto!=null){
            thumbnails.put(quality,new Thumbnail(dto.getUrl(),dto.getWidth(),dto.getHeight()));
		}
	}

	//endregion
}
