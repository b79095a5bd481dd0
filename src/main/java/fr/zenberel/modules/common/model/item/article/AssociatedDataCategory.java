/*
 * Groups a list of BaseItem under a category id and name. Jackson fills name from the JSON key
 * "category" rather than "name", and getData returns the stored list itself.
 */
package fr.zenberel.modules.common.model.item.article;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wrapper around items organized by categories
 */
public class AssociatedDataCategory implements Serializable {
    private ArrayList<BaseItem> data;
    private long id;

    @JsonProperty("category") private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<BaseItem> getData() {
        return data;
    }
}
