/*
 * Two ways of showing content, as a sliding set or as a list.
 */
package fr.zenberel.modules.common.model.item.article;

public enum DisplayMode {
    SLIDING, LIST;
}
