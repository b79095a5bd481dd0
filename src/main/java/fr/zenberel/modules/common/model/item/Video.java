/*
 * Models a VIDEO item with a URL and a thumbnail; the title is stored as the base name and the
 * description as the base description.
 */
package fr.zenberel.modules.common.model.item;

public class Video extends BaseItem {

    private String thumbnail;
    private String url;

    public Video() {
        setType(DynamicType.VIDEO);
    }

    /**
     * The title goes to the base name, the same storage that setTitle uses.
     */
    public Video(String title, String description, String url) {
        this();
        setName(title);
        setDescription(description);
        this.url = url;
    }

    // title is stored as the name
    public void setTitle(String title) {
        setName(title);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}
