/*
 * Instantiates a class by its fully qualified name through its no-argument constructor. It returns
 * null after logging if the class cannot be loaded or constructed.
 */
package fr.zenberel.modules.common.utils;

public class ClassUtils {

    public static Object buildObjectByName(String name){
        try {
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            Logger.debug("buildObjectByName error "+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
