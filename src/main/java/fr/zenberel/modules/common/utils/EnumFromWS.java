/*
 * Contract for enums whose constants each carry a string key, read by EnumUtils.fromKey.
 */
package fr.zenberel.modules.common.utils;

public interface EnumFromWS {

    String getKey();

}
