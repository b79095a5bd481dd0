/*
 * Carries one Dailymotion video: id, title, description, four thumbnail URLs, creation time and
 * duration. Unlike the playlist DTO it has a full constructor, a no-argument constructor and
 * setters. An instance can therefore be bound from JSON or assembled by hand, and changed
 * afterwards.
 */
package fr.zenberel.modules.video.core.rest.dto.dailymotionDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DailymotionVideoDTO {
    private String id;
    /**
     * The JSON key title is stored as name, so callers read the video title through getName and
     * setName.
     */
    @JsonProperty("title")
    private String name;
    private String description;
    @JsonProperty("thumbnail_120_url")
    private String thumbnail120Url;
    @JsonProperty("thumbnail_240_url")
    private String thumbnail240Url;
    @JsonProperty("thumbnail_360_url")
    private String thumbnail360Url;
    @JsonProperty("thumbnail_480_url")
    private String thumbnail480Url;
    @JsonProperty("created_time")
    private long createdTime;
    /**
     * Duration carries no JsonProperty, so it binds under its own field name. It is a raw long
     * with no unit conversion here.
     */
    private long duration;

    /**
     * Sets every field in one call, with arguments in field order and createdTime and duration
     * last. Because these two adjacent longs share a type, swapping them compiles without error.
     */
    public DailymotionVideoDTO(String id, String name, String description, String thumbnail120Url, String thumbnail240Url, String thumbnail360Url, String thumbnail480Url, long createdTime, long duration) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.thumbnail120Url = thumbnail120Url;
        this.thumbnail240Url = thumbnail240Url;
        this.thumbnail360Url = thumbnail360Url;
        this.thumbnail480Url = thumbnail480Url;
        this.createdTime = createdTime;
        this.duration = duration;
    }

    /**
     * Leaves every string null and both longs at zero, for binding that fills the fields after
     * construction.
     */
    public DailymotionVideoDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail120Url() {
        return thumbnail120Url;
    }

    public void setThumbnail120Url(String thumbnail120Url) {
        this.thumbnail120Url = thumbnail120Url;
    }

    public String getThumbnail240Url() {
        return thumbnail240Url;
    }

    public void setThumbnail240Url(String thumbnail240Url) {
        this.thumbnail240Url = thumbnail240Url;
    }

    public String getThumbnail360Url() {
        return thumbnail360Url;
    }

    public void setThumbnail360Url(String thumbnail360Url) {
        this.thumbnail360Url = thumbnail360Url;
    }

    public String getThumbnail480Url() {
        return thumbnail480Url;
    }

    public void setThumbnail480Url(String thumbnail480Url) {
        this.thumbnail480Url = thumbnail480Url;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
