/*
 * Serializable, read-only holder for a web menu entry: a title, an icon string and the item it
 * carries, with getters only.
 */
package fr.zenberel.modules.common.ui;

import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.Serializable;

public class WebMenuIcon implements Serializable {
    private String title;
    private String icon;
    private BaseItem data;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public BaseItem getData() {
        return data;
    }
}
