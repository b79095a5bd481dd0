/*
 * Holds one serializable feed entry: a title, a description, a category, a Joda publication time
 * and a link, plus a text form of the description that is built once and then cached.
 */
package fr.zenberel.modules.jei.core.model;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

import org.joda.time.DateTime;

public class JEIFeed implements Serializable {

    private String title;
    private String description;
    /**
     * No constructor sets this. It is filled on the first getDescriptionHTML call that finds a
     * non-null description, and it is serialized with the other fields.
     */
    private String descriptionHtml;
    private String category;
    private DateTime pubDate;
    private String link;

    public JEIFeed() {}

    public JEIFeed(String title, String description, String category, DateTime pubDate, String link) {
        this.title = title;
        this.description = description;
        this.category = category;
        this.pubDate = pubDate;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionHTML() {
        if (descriptionHtml == null) {
            // A null description returns null without caching anything, so every later call checks
            // again.
            if (description == null) {
                return null;
            }
            descriptionHtml = StringUtils.fromHtml(description).toString();
        }
        return descriptionHtml;
    }

    public String getCategory() {
        return category;
    }

    public DateTime getPubDate() {
        return pubDate;
    }

    public String getLink() {
        return link;
    }
}
