/*
 * Base for XML configuration parsers that turns raw attribute strings into typed values, and icon
 * references into drawable resource ids. The parse methods without a default log a warning and
 * return null on bad input. The overloads with a default return that default instead. Subclasses
 * can therefore choose between detecting a bad value and keeping a preset one.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.xmlparser.BaseXmlParser;

import org.apache.commons.io.FilenameUtils;

public abstract class BaseConfigParser extends BaseXmlParser<Void> {
    private final Context context;
    private final String appPackageName;

    protected BaseConfigParser(Context context, String appPackageName) {
        this.context = context;
        this.appPackageName = appPackageName;
    }

    /**
     * Resolves an icon URL to a drawable id by its base file name: for example "a/b/ic_snow.png"
     * becomes "ic_snow", looked up in appPackageName. Returns 0 for an empty URL, and
     * getIdentifier also returns 0 when no such drawable exists.
     */
    int getDrawableRef(String iconUrl) {
        if (StringUtils.isEmpty(iconUrl)) {
            return 0;
        }
        String name = FilenameUtils.getBaseName(iconUrl);
        return context.getResources().getIdentifier(name, "drawable", appPackageName);
    }

    /**
     * Any text other than a case-insensitive "true", including null, yields false rather than
     * null.
     */
    protected Boolean parseBoolean(String value) {
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Boolean", e, value);
            return null;
        }
    }

    protected boolean parseBoolean(String value, boolean defaultValue) {
        // Preserve default value if the value cannot be parsed
        if (value == null || !("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * Integer.parseInt throws on null, blank, decimal or out-of-range text such as "2147483648";
     * each case is logged and mapped to null.
     */
    protected Integer parseInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Integer", e, value);
            return null;
        }
    }

    /**
     * parseInteger("abc", 5) returns 5 after a logged warning, while parseInteger("7", 5) returns
     * 7.
     */
    protected int parseInteger(String value, int defaultValue) {
        // Preserve default value if the value cannot be parsed
        Integer parsed = parseInteger(value);
        return parsed != null ? parsed : defaultValue;
    }

    protected Long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Long", e, value);
            return null;
        }
    }

    protected long parseLong(String value, long defaultValue) {
        // Preserve default value if the value cannot be parsed
        Long parsed = parseLong(value);
        return parsed != null ? parsed : defaultValue;
    }

    /**
     * Float.parseFloat also accepts forms such as "1e3" or "NaN" and surrounding whitespace, but
     * throws on null.
     */
    protected Float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Float", e, value);
            return null;
        }
    }

    protected Double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Double", e, value);
            return null;
        }
    }


}
