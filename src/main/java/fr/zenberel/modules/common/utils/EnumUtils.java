/*
 * Looks up enum constants without throwing: either by a key string that the constants expose, or
 * by constant name with a fallback default.
 */
package fr.zenberel.modules.common.utils;

public class EnumUtils {

    public static <E extends EnumFromWS> E fromKey(E[] enumValues, String key) {
        return fromKey(enumValues, key, null);
    }

    /**
     * Compares keys case-insensitively and returns the first constant that matches. A null key, or
     * no match, gives defaultValue.
     */
    public static <E extends EnumFromWS> E fromKey(E[] enumValues, String key, E defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        for (E wsEnum : enumValues) {
            if (wsEnum.getKey().equalsIgnoreCase(key)) {
                return wsEnum;
            }
        }
        return defaultValue;
    }

    /**
     * Enum.valueOf matches the name case-sensitively and throws for an unknown name. That failure
     * is logged, and defaultEnumVal is returned. A null class or name returns the default without
     * logging.
     */
    public static <E extends Enum<E>> E safeValueOf(Class<E> enumClazz, String enumValue, E defaultEnumVal) {
        try {
            if (enumClazz != null && enumValue != null) {
                return Enum.valueOf(enumClazz, enumValue);
            }
        } catch (Exception e) {
            Logger.warn("Couldn't retrieve enum of type %s from name %s", enumClazz.getCanonicalName(), enumValue);
        }
        return defaultEnumVal;
    }


}
