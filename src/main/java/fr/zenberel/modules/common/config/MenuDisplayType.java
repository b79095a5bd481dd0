/*
 * Menu display styles whose web-service key is the constant's own name, such as "SLIDE_LEFT".
 */
package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.utils.EnumFromWS;

public enum MenuDisplayType implements EnumFromWS {
    FULL_SCREEN,
    SLIDE_LEFT;

    @Override
    public String getKey() {
        return name();
    }
}
