package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import org.joda.time.DateTime;

/**
 * The snippet of a YouTube playlist or playlist item: title, description, dates, thumbnails and, for an item, its video.
 */
public class YoutubeSnippetDTO {
    private DateTime publishedAt;
    private String title;
    private String description;
    private String channelTitle;
    /**
     * This is null when the response sends no thumbnails.
     */
    private YoutubeThumbnailsDTO thumbnails;
    /**
     * This is null for a playlist's snippet, since only a playlist item points to a video.
     */
    private YoutubeResourceIdDTO resourceId;

    public DateTime getPublishedAt() {
        return publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public YoutubeThumbnailsDTO getThumbnails() {
        return thumbnails;
    }

    public YoutubeResourceIdDTO getResourceId() {
        return resourceId;
    }
}
