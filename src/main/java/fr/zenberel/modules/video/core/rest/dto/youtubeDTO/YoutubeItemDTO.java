/*
 * Represents one YouTube API item: its id plus nested snippet and contentDetails objects, each
 * held as its own DTO with a getter and setter pair.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

public class YoutubeItemDTO {
    /**
     * Either nested object stays null until it is set.
     */
    private YoutubeContentDetailsDTO contentDetails;
    private String id;
    private YoutubeSnippetDTO snippet;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public YoutubeSnippetDTO getSnippet() {
        return snippet;
    }

    public void setSnippet(YoutubeSnippetDTO snippet) {
        this.snippet = snippet;
    }

    public YoutubeContentDetailsDTO getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(YoutubeContentDetailsDTO contentDetails) {
        this.contentDetails = contentDetails;
    }
}
