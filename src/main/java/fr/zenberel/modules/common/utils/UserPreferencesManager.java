package fr.zenberel.modules.common.utils;

import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.Set;

/**
 * Class allowing to gather and manage User preferences sets
 */
public class UserPreferencesManager {


    /**
     * Get set of ids for corresponding key String
     * @param key String
     * @return Set of id as String stored under the key, or an empty set
     */
    public Set<String> getIdentifiers(String key) {
        // An absent key yields a new empty set. The methods below change the returned set, and the
        // change is stored only when they pass it back to Hawk.put.
        return Hawk.get(key, new HashSet<String>());
    }

    public boolean contains(String key, String identifier) {
        return getIdentifiers(key).contains(identifier);
    }

    public void add(String key, String identifier) {

            Set<String> ids = getIdentifiers(key);
            // Writes only when the set actually changes, so adding a duplicate stores nothing.
            if (!ids.contains(identifier)) {
                ids.add(identifier);
                putIdsStringToUserPreferences(key, ids);
            }

    }

    public void remove(String key, String identifier) {
            Set<String> ids = getIdentifiers(key);
            // Removing an identifier that is not present stores nothing.
            if (ids.contains(identifier)) {
                ids.remove(identifier);
                putIdsStringToUserPreferences(key, ids);
            }

    }

    /**
     * Returns true when the identifier is present after the call and false when it was just
     * removed.
     */
    public boolean toggle(String key, String identifier) {
        Set<String> ids = getIdentifiers(key);
        if (ids.contains(identifier)) {
            ids.remove(identifier);
            putIdsStringToUserPreferences(key, ids);
            return false;
        }
        else {
            ids.add(identifier);
            putIdsStringToUserPreferences(key, ids);
            return true;
        }
    }

    /**
     * Remove set of ids as String
     * @param key to identify particular set
     */
    public void remove(String key) {
        Hawk.delete(key);
    }

    public void putIdsStringToUserPreferences(String key, Set<String> ids) {

        Hawk.put(key, ids);
    }
}
