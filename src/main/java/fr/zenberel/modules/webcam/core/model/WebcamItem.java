/*
 * Serializable webcam record holding an update date, id, type, name, coordinates and up to four
 * image links, exposed through getters. Two selectors walk the image links in opposite orders and
 * return the first link for which StringUtils.hasLength holds, so callers get a URL from whichever
 * links are filled.
 */
package fr.zenberel.modules.webcam.core.model;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Object that represents a webcam object.
 */
public class WebcamItem implements Serializable {

    private DateTime updateDate;
    private long id;
    private WebcamType type;
    private String name;
    private String lowDefLink;
    private String normalDefLink;
    private String highDefLink;
    /**
     * Latitude and longitude are boxed, so either can be null when absent.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Ranked as the lowest definition, below lowDefLink, by both selectors.
     */
    private String thumbnailLink;

    public DateTime getUpdateDate() {
        return updateDate;
    }

    public long getId() {
        return id;
    }

    public WebcamType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLowDefLink() {
        return lowDefLink;
    }

    public String getNormalDefLink() {
        return normalDefLink;
    }

    public String getHighDefLink() {
        return highDefLink;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    /**
     * Checks thumbnail, low, normal, then high; for example, with only normal and high set this
     * returns normal, and with none set it returns null.
     */
    public String getLowestDefinitionUrl() {
        if (StringUtils.hasLength(thumbnailLink)) {
            return thumbnailLink;
        }

        if (StringUtils.hasLength(lowDefLink)) {
            return lowDefLink;
        }

        if (StringUtils.hasLength(normalDefLink)) {
            return normalDefLink;
        }

        if (StringUtils.hasLength(highDefLink)) {
            return highDefLink;
        }

        return null;
    }

    /**
     * Checks in reverse order: high, normal, low, then thumbnail; when only the thumbnail is set,
     * both selectors return it.
     */
    public String getHighestDefinitionUrl() {
        if (StringUtils.hasLength(highDefLink)) {
            return highDefLink;
        }

        if (StringUtils.hasLength(normalDefLink)) {
            return normalDefLink;
        }

        if (StringUtils.hasLength(lowDefLink)) {
            return lowDefLink;
        }

        if (StringUtils.hasLength(thumbnailLink)) {
            return thumbnailLink;
        }

        return null;
    }
}
