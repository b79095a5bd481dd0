/*
 * Layout variants for dynamic tiles; DynamicItemView passes the constant's name upward.
 */
package fr.zenberel.modules.dynamic.ui.tile;

/**
 * List of layouts
 */
public enum DynamicLayoutType {
    CAROUSEL_WEBCAM,
    DYNAMIC_WEBCAM,
    CAROUSEL_ARTICLE,
    DYNAMIC_ARTICLE_LIST_IMG,
    DYNAMIC_ARTICLE_BOTTOM_IMG,
}
