/*
 * Holds one page of a Dailymotion playlist listing. It contains the playlists plus paging data
 * (page number, page size limit, whether more pages follow) and an explicit flag, all exposed
 * through getters only.
 */
package fr.zenberel.modules.video.core.rest.dto.dailymotionDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DailymotionListPlayListDTO {
    private boolean explicit;
    @JsonProperty("has_more") private boolean hasMore;
    private int limit;
    private List<DailymotionPlaylistDTO> list;
    private int page;

    public List<DailymotionPlaylistDTO> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public boolean getExplicit() {
        return explicit;
    }
}
