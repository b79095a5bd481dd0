/*
 * A titled section of SlidingContentItem entries plus an int highlightContent value. It has only
 * getters, and getContent returns the stored list itself.
 */
package fr.zenberel.modules.common.model.item.article;

import java.io.Serializable;
import java.util.ArrayList;

public class SlidingContent implements Serializable {

    private String sectionTitle;
    private ArrayList<SlidingContentItem> content;
    private int highlightContent;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public ArrayList<SlidingContentItem> getContent() {
        return content;
    }

    public int getHighlightContent() {
        return highlightContent;
    }

}
