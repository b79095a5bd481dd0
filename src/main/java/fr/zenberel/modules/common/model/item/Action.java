/*
 * Enumerates three item actions: VIEW, SHOW_ON_MAP and GOTO.
 */
package fr.zenberel.modules.common.model.item;

public enum Action {
    VIEW,
    SHOW_ON_MAP,
    GOTO
}
