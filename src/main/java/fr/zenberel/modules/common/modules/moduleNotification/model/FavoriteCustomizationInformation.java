/*
 * Holds a favourite's type and id as two public, mutable strings.
 */
package fr.zenberel.modules.common.modules.moduleNotification.model;

public class FavoriteCustomizationInformation {

    public String type;
    public String id;

    public FavoriteCustomizationInformation(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
