/*
 * Holds one page of a Dailymotion video listing, shaped like the playlist page: a list of videos,
 * page, limit and has_more for paging, plus an explicit flag.
 */
package fr.zenberel.modules.video.core.rest.dto.dailymotionDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DailymotionListVideoDTO {
    private boolean explicit;
    /**
     * Maps the JSON key has_more onto the camelCase field.
     */
    @JsonProperty("has_more")
    private boolean hasMore;
    private int limit;
    private List<DailymotionVideoDTO> list;
    private int page;

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public boolean getExplicit() {
        return explicit;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public List<DailymotionVideoDTO> getList() {
        return list;
    }
}
