package fr.zenberel.modules.common.model.item.article;

import java.io.Serializable;

/**
 * A picture of an article's gallery.
 */
public class ArticlePicture implements Serializable {

    /**
     * Filled by Jackson through the field; there is no setter.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
