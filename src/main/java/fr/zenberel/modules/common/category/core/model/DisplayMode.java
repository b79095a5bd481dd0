/*
 * Ways a category can be displayed; BaseCategory defaults to COLLAPSIBLE.
 */
package fr.zenberel.modules.common.category.core.model;

public enum  DisplayMode {

    COLLAPSIBLE,
    LIST
}
