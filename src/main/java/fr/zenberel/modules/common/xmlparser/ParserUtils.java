package fr.zenberel.modules.common.xmlparser;

/**
 * Number parsing helpers returning a default value when the text is null or not a number.
 */
public class ParserUtils {

    /**
     * @return the trimmed text as an integer, or defaultValue if it is null or invalid
     */
    public static Integer parseInteger(String text, Integer defaultValue) {
        // defaultValue may itself be null, in which case callers get null for missing or invalid
        // text.
        if (text == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are ignored, so " 12 " gives 12. Blank text, or a value out of
            // int range such as "3000000000", gives defaultValue.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the trimmed text as a long, or defaultValue if it is null or invalid
     */
    public static Long parseLong(String text, Long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the trimmed text as a float, or defaultValue if it is null or invalid
     */
    public static Float parseFloat(String text, Float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Float.parseFloat also accepts "NaN", "Infinity" and suffixed forms such as "1.5f",
            // so these do not return defaultValue.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the trimmed text as a double, or defaultValue if it is null or invalid
     */
    public static Double parseDouble(String text, Double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
