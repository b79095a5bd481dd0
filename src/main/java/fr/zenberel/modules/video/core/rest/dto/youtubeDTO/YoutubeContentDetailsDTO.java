package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import org.joda.time.Period;

/**
 * The content details of a YouTube item: a playlist's number of videos, a video's duration (ISO 8601, e.g. PT4M13S).
 */
public class YoutubeContentDetailsDTO {
    /**
     * This is 0 for an item that is not a playlist.
     */
    private int itemCount;
    /**
     * The duration defaults to ZERO rather than null, so an item without a duration, such as a
     * playlist, still gives a Period.
     */
    private Period duration = Period.ZERO;

    public int getItemCount() {
        return itemCount;
    }

    public Period getDuration() {
        return duration;
    }
}
