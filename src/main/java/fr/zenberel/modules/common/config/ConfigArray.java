package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.LocalizedString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * String-keyed bag of parsed configuration values. A value may be a scalar, a nested ConfigArray,
 * a List of ConfigArray or a LocalizedString. The typed getters return a value only when its
 * runtime class is the requested wrapper type, and the default otherwise. For example, an Integer
 * stored under a key is not returned by getLong.
 */
public class ConfigArray {

    private final HashMap<String, Object> args = new HashMap<>();

    /**
     * A later put with the same name replaces the earlier value. A null value is stored, so
     * contains reports the key, but the getters treat it as absent.
     */
    public void put(String name, Object value) {
        args.put(name, value);
    }

    public boolean contains(String key) {
        return args.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        try {
            Object object = args.get(key);
            return (object != null) ? (T) object : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }

    }

    /**
     * type.isInstance(null) is false, so missing keys and null values both yield the default. For
     * example, a Long 5 under "n" makes getInteger("n", 0) return 0.
     */
    private <T> T getTyped(String key, T defaultValue, Class<T> type) {
        Object object = args.get(key);
        return type.isInstance(object) ? type.cast(object) : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public List<ConfigArray> getArray(String key) {
        Object object = args.get(key);
        try {
            if (object instanceof List) {
                return (List<ConfigArray>) object;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public ConfigArray getMap(String key) {
        Object object = args.get(key);
        if (object instanceof ConfigArray) {
            return (ConfigArray) object;
        } else {
            return null;
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Returns null when the key is missing or holds any other type.
     */
    public LocalizedString getLocalizedString(String key) {
        Object object = get(key, null);
        if (object instanceof LocalizedString) {
            return (LocalizedString) object;
        } else {
            return null;
        }
    }

    public Integer getInteger(String key) {
        return getInteger(key, null);
    }

    public Long getLong(String key) {
        return getLong(key, null);
    }

    public Float getFloat(String key) {
        return getFloat(key, null);
    }

    public Double getDouble(String key) {
        return getDouble(key, null);
    }

    public String getString(String key, String defaultValue) {
        return getTyped(key, defaultValue, String.class);
    }

    public Integer getInteger(String key, Integer defaultValue) {
        return getTyped(key, defaultValue, Integer.class);
    }

    public Long getLong(String key, Long defaultValue) {
        return getTyped(key, defaultValue, Long.class);
    }

    public Float getFloat(String key, Float defaultValue) {
        return getTyped(key, defaultValue, Float.class);
    }

    public Double getDouble(String key, Double defaultValue) {
        return getTyped(key, defaultValue, Double.class);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return getTyped(key, defaultValue, Boolean.class);
    }

    public int getCount() {
        return args.size();
    }

    /**
     * Exposes the live backing map, so changes made through it are seen by every getter.
     */
    public Map<String, Object> getArgs() {
        return args;
    }
}
