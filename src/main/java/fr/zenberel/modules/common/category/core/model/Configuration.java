/*
 * Serializable, read-only holder for a source's configuration, fetched by CategoryManager: a title
 * and an article-display flag.
 */
package fr.zenberel.modules.common.category.core.model;

import java.io.Serializable;

public class Configuration implements Serializable {

    private String title;
    private boolean displayArticle;

    public String getTitle() {
        return title;
    }

    public boolean isDisplayArticle() {
        return displayArticle;
    }
}
