/*
 * Four view kinds for presenting items: TILE, LIST, MAP and GLOBAL.
 */
package fr.zenberel.modules.common.model.item.article;

public enum ViewType {
    TILE, LIST, MAP, GLOBAL
}
