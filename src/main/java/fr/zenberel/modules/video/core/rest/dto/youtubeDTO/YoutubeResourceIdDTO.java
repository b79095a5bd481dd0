package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

/**
 * The resource a YouTube playlist item points to: its video id.
 */
public class YoutubeResourceIdDTO {
    /**
     * This is null when the response has no video id.
     */
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
