/*
 * Groups the thumbnail variants of a YouTube item by size name, with one YoutubeThumbnailDTO per
 * variant and a getter and setter for each. Any variant never set stays null.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

public class YoutubeThumbnailsDTO {
    /**
     * default is a Java keyword and cannot be a field name, so the field is called defaultRes and
     * JsonProperty maps the JSON key default onto it.
     */
    @JsonProperty("default") private YoutubeThumbnailDTO defaultRes;
    private YoutubeThumbnailDTO medium;
    private YoutubeThumbnailDTO high;
    private YoutubeThumbnailDTO standard;
    private YoutubeThumbnailDTO maxres;

    public YoutubeThumbnailDTO getDefaultRes() {
        return defaultRes;
    }

    public void setDefaultRes(YoutubeThumbnailDTO defaultRes) {
        this.defaultRes = defaultRes;
    }

    public YoutubeThumbnailDTO getMedium() {
        return medium;
    }

    public void setMedium(YoutubeThumbnailDTO medium) {
        this.medium = medium;
    }

    public YoutubeThumbnailDTO getHigh() {
        return high;
    }

    public void setHigh(YoutubeThumbnailDTO high) {
        this.high = high;
    }

    public YoutubeThumbnailDTO getStandard() {
        return standard;
    }

    public void setStandard(YoutubeThumbnailDTO standard) {
        this.standard = standard;
    }

    public YoutubeThumbnailDTO getMaxres() {
        return maxres;
    }

    public void setMaxres(YoutubeThumbnailDTO maxres) {
        this.maxres = maxres;
    }
}
