/*
 * Wraps a YouTube API response as just its items list, which stays null until set.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import java.util.List;

public class YoutubeResultDTO {
    List<YoutubeItemDTO> items;

    public List<YoutubeItemDTO> getItems() {
        return items;
    }

    public void setItems(List<YoutubeItemDTO> items) {
        this.items = items;
    }
}
