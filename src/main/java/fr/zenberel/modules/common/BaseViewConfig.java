/*
 * View configuration carrying only an immutable integer type.
 */
package fr.zenberel.modules.common;

public class BaseViewConfig {

    public final int type;

    public BaseViewConfig(int type) {
        this.type = type;
    }
}
