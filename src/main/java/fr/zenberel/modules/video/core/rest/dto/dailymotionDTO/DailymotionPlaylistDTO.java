/*
 * Carries one Dailymotion playlist entry: id, name, description, creation time, video count and
 * four thumbnail URLs of increasing size. Fields are exposed only through getters, and
 * JsonProperty annotations link the snake_case JSON keys to them.
 */
package fr.zenberel.modules.video.core.rest.dto.dailymotionDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DailymotionPlaylistDTO {

    /**
     * created_time is kept as a raw long, and no unit conversion is applied here.
     */
    @JsonProperty("created_time")
    private long createdTime;
    private String description;
    private String id;
    private String name;
    @JsonProperty("thumbnail_120_url")
    private String thumbnail120Url;
    @JsonProperty("thumbnail_240_url")
    private String thumbnail240Url;
    @JsonProperty("thumbnail_360_url")
    private String thumbnail360Url;
    @JsonProperty("thumbnail_480_url")
    private String thumbnail480Url;
    /**
     * The JSON key videos_total is stored under the different name videosCount, which
     * getVideosCount returns.
     */
    @JsonProperty("videos_total")
    private int videosCount;


    public long getCreatedTime() {
        return createdTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getVideosCount() {
        return videosCount;
    }

    public String getThumbnail120Url() {
        return thumbnail120Url;
    }

    public String getThumbnail240Url(){
        return thumbnail240Url;
    }

    public String getThumbnail360Url(){
        return thumbnail360Url;
    }

    public String getThumbnail480Url(){
        return thumbnail480Url;
    }
}
