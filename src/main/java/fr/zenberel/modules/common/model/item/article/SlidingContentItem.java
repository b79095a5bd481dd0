/*
 * One read-only entry of a sliding section, holding a title and its content text.
 */
package fr.zenberel.modules.common.model.item.article;

import java.io.Serializable;

public class SlidingContentItem implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
