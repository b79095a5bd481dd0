/*
 * One tile of a super module, with its source id, title and tile view. It is Serializable, so it
 * can be passed in a Bundle.
 */
package fr.zenberel.modules.supermodule.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.dashboard.data.TileView;

import java.io.Serializable;

public class SuperModuleTile implements Serializable{

    /**
     * The JSON field "id" fills sourceId.
     */
    @JsonProperty("id")
    private long sourceId;
    private String title;
    private TileView tileView;

    public long getSourceId() {
        return sourceId;
    }

    public TileView getTileView() {
        return tileView;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
