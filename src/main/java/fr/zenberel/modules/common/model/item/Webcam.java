/*
 * Models a WEBCAM item with links at normal, high and low definition plus a thumbnail link, each
 * read through its own getter.
 */
package fr.zenberel.modules.common.model.item;

public class Webcam extends BaseItem {
    private String normalDefLink;
    private String highDefLink;
    private String lowDefLink;
    private String thumbnailLink;

    public Webcam() {
        setType(DynamicType.WEBCAM);
    }

    public String getNormalDefLink() {
        return normalDefLink;
    }

    public String getHighDefLink() {
        return highDefLink;
    }

    public String getLowDefLink() {
        return lowDefLink;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    /**
     * This deprecated setter writes highDefLink, and setUrlNormal below writes normalDefLink, so
     * both old names feed the current getters.
     */
    @Deprecated
    public void setUrlHigh(String urlHigh) {
        this.highDefLink = urlHigh;
    }

    @Deprecated
    public void setUrlNormal(String urlNormal) {
        this.normalDefLink = urlNormal;
    }
}
