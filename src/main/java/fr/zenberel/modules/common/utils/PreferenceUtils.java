package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Set;

/**
 * Wrapper class used to access preferences, lightens many calls.
 */
public class PreferenceUtils {

	/**
	 * Every instance reads and writes the same default preferences file, so separate instances see
	 * each other's values.
	 */
	private SharedPreferences sharedPrefs;

	/**
	 * Constructor which gets a reference to SharedPreferences associated with the android context.
	 * @param context android Context to get SharedPreferences from
	 */
	public PreferenceUtils(Context context) {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Allow to load in a boolean preference the given key, returning default value false.
	 *
	 * @param key the preference to retrieve
	 * @return the corresponding preference value
	 */
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/**
	 * Allow to load in a boolean preference the given key, returning given default value.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @param defaultValue
	 *            the value that should be returned if such preference value is not found
	 * @return the corresponding preference value
	 */
	public boolean getBoolean(String key, boolean defaultValue){
		// SharedPreferences throws ClassCastException when the key holds a value of another type,
		// so each typed getter relies on the key having been written with the matching put method.
		return sharedPrefs.getBoolean(key, defaultValue);
	}

	/**
	 * Allow to load in an integer preference for given key, returning the default value 0.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @return the corresponding preference value
	 */
	public int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * Allow to load in an integer preference the given key, returning given default value.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @param defaultValue
	 *            the value that should be returned if such preference value is not found
	 * @return the corresponding preference value
	 */
	public int getInt(String key, int defaultValue) {
		return sharedPrefs.getInt(key, defaultValue);
	}

	/**
	 * Allow to load in a Long preference for given key, returning the default value 0.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @return the corresponding preference value
	 */
	public long getLong(String key) {
		return getLong(key, 0);
	}

	/**
	 * Allow to load in a Long preference for given key, returning given default value.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @param defaultValue
	 *            the value that should be returned if such preference value is not found
	 * @return the corresponding preference value
	 */
	public long getLong(String key, int defaultValue) {
		// The default is an int widened to long, so defaults outside the int range cannot be given
		// here.
		return sharedPrefs.getLong(key, defaultValue);
	}

	/**
	 * Allow to load in a float preference for given key, returning the default value 0.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @return the corresponding preference value
	 */
	public float getFloat(String key) {
		return getFloat(key, 0);
	}

	/**
	 * Allow to load in a float preference the given key, returning given default value.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @param defaultValue
	 *            the value that should be returned if such preference value is not found
	 * @return the corresponding preference value
	 */
	public float getFloat(String key, float defaultValue) {
		return sharedPrefs.getFloat(key, defaultValue);
	}

	/**
	 * Allow to load in a string preference for given key, returning null
	 *
	 * @param key
	 *            the preference to retrieve
	 * @return the corresponding preference value
	 */
	public String getString(String key) {
		return getString(key, null);
	}

	/**
	 * Allow to load in a string preference for given key, returning default value.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @param defaultValue
	 *            the value that should be returned if such preference value is not found
	 * @return the corresponding preference value
	 */
	public String getString(String key, String defaultValue) {
		return sharedPrefs.getString(key, defaultValue);
	}

	/**
	 * Allow to load in a Set of string preference for given key, returning null
	 *
	 * @param key
	 *            the preference to retrieve
	 * @return the corresponding preference value
	 */
	public Set<String> getStringSet(String key) {
		return getStringSet(key, null);
	}

	/**
	 * Allow to load in a Set of string preference for given key, returning default value.
	 *
	 * @param key
	 *            the preference to retrieve
	 * @param defaultValue
	 *            the value that should be returned if such preference value is not found
	 * @return the corresponding preference value
	 */
	public Set<String> getStringSet(String key, Set<String> defaultValue) {
		// The returned set must not be modified; to change it, store a new set with putStringSet.
		return sharedPrefs.getStringSet(key, defaultValue);
	}

	/**
	 * Allow to save a boolean preference whith the given key.
	 *
	 * @param key
	 *            the preference to save
	 * @param value
	 *            the corresponding preference value
	 */
	public void putBoolean(String key, boolean value) {
		// Each put opens its own editor, so consecutive calls are separate commits, not one atomic
		// change. apply() makes the value visible to getters at once but writes to disk in the
		// background and reports no failure.
		sharedPrefs.edit().putBoolean(key, value).apply();
	}

	/**
	 * Allow to save an integer preference whith the given key.
	 *
	 * @param key
	 *            the preference to save
	 * @param value
	 *            the corresponding preference value
	 */
	public void putInt(String key, int value) {
		sharedPrefs.edit().putInt(key, value).apply();
	}

	/**
	 * Allow to save a Long preference whith the given key.
	 *
	 * @param key
	 *            the preference to save
	 * @param value
	 *            the corresponding preference value
	 */
	public void putLong(String key, long value) {
		sharedPrefs.edit().putLong(key, value).apply();
	}

	/**
	 * Allow to save a float preference whith the given key.
	 *
	 * @param key
	 *            the preference to save
	 * @param value
	 *            the corresponding preference value
	 */
	public void putFloat(String key, float value) {
		sharedPrefs.edit().putFloat(key, value).apply();
	}

	/**
	 * Allow to save a string preference whith the given key.
	 *
	 * @param key
	 *            the preference to save
	 * @param value
	 *            the corresponding preference value
	 */
	public void putString(String key, String value) {
		// A null value removes the key.
		sharedPrefs.edit().putString(key, value).apply();
	}

	/**
	 * Allow to save a Set of string preference whith the given key.
	 *
	 * @param key
	 *            the preference to save
	 * @param value
	 *            the corresponding preference value
	 */
	public void putStringSet(String key, Set<String> value) {
		// Pass a new set rather than a modified set obtained from getStringSet. A null value
		// removes the key.
		sharedPrefs.edit().putStringSet(key, value).apply();
	}
}
