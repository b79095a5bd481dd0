/*
 * Holds a super module's configuration: its tiles, view type, description and image URL. There are
 * no setters, and the getters return each field as stored, which is null if it was never set.
 */
package fr.zenberel.modules.supermodule.core.model;

import fr.zenberel.modules.common.model.item.article.ViewType;

import java.util.List;

public class SuperModuleConfiguration {

    private List<SuperModuleTile> subModules;
    private ViewType viewType;
    private String description;
    private String imageUrl;

    public List<SuperModuleTile> getSubModules() {
        return subModules;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
