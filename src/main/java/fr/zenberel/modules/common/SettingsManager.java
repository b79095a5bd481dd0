/*
 * App-wide user preferences: language, distance and temperature units, a per-install id, and the
 * last app version the user checked. Most values live in the default SharedPreferences, reached
 * through one lazily created reference, with keys and defaults taken from string resources; the
 * checked version is kept in Hawk instead. Until initDefaultValues has run, the unit getters fall
 * back to resource defaults instead of the client's configured units.
 */
package fr.zenberel.modules.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class SettingsManager {

    private static final String LOCALE_AUTO = "auto";
    private static final String LAST_USER_CHECKED_APP_VERSION = "lastUserCheckedAndroidAppVersion";
    private static final String APP_UID = "APP_UID";


    private WeakReference<SharedPreferences> sharedPreferences;

    @RootContext
    Context context;

    public void initDefaultValues() {


        Resources r = context.getResources();

        // Index 0 of each entries array is taken as the Celsius or metric value and index 1 as the
        // other, so both arrays need at least two entries in that order.
        String[] temperatureEntries = r.getStringArray(R.array.preference_temperature_entries_keys);
        if (ClientConfig.getInstance().isDefaultTemperatureUnitCelsius()) {
            initIfNecessary(R.string.preference_temperature_key, temperatureEntries[0]);
        }else {
            initIfNecessary(R.string.preference_temperature_key, temperatureEntries[1]);
        }

        String[] distanceEntries = r.getStringArray(R.array.preference_distance_entries_keys);
        if (ClientConfig.getInstance().isDefaultDistanceUnitMetric()) {
            initIfNecessary(R.string.preference_distance_key, distanceEntries[0]);
        }else {
            initIfNecessary(R.string.preference_distance_key, distanceEntries[1]);
        }
    }

    private void initIfNecessary(int preferenceId, String value) {

        String prefKey = context.getString(preferenceId);


        SharedPreferences sharedPref = getSharedPeferences();
        // An existing value, including one the user chose, is never overwritten.
        if(sharedPref.contains(prefKey))
            return;

        sharedPref.edit().putString(prefKey, value).apply();
    }

    private SharedPreferences getSharedPeferences(){
        // The lock makes concurrent first calls create the reference only once.
        synchronized(SettingsManager.this){
            if(sharedPreferences == null){
                sharedPreferences = new WeakReference<>(PreferenceManager.getDefaultSharedPreferences(context));
            }
            return sharedPreferences.get();
        }
    }

    private String getPrefKey(int preferenceKeyId) {
        return context.getString(preferenceKeyId);
    }

    private String getStringPref(int preferenceKeyId, int preferenceDefaultKeyId) {
        return getSharedPeferences().getString(getPrefKey(preferenceKeyId), context.getString(preferenceDefaultKeyId));
    }

    private void setStringPref(int preferenceKeyId, String value) {
        getSharedPeferences().edit().putString(getPrefKey(preferenceKeyId), value).apply();

    }

    public void setBooleanPref(String prefKey, boolean value) {
        getSharedPeferences().edit().putBoolean(prefKey, value).apply();
    }

    private boolean getBooleanPref(String prefKey, boolean defaultValue) {
        return getSharedPeferences().getBoolean(prefKey, defaultValue);
    }

    private boolean isPrefExists(String prefKey) {
        return getSharedPeferences().contains(prefKey);
    }

    //Language
    public Locale getSelectedLocale() {
        String localePref = getStringPref(R.string.preference_language_key,
                R.string.preference_language_default_key);

        // auto maps to null, meaning no explicit language was chosen.
        if (LOCALE_AUTO.equals(localePref)) {
            return null; //default
        }else {
            return Locale.forLanguageTag(localePref);
        }
    }

    public void setSelectedLocale(Locale locale) {
        String newLanguageTag;
        if (locale == null) {
            newLanguageTag = LOCALE_AUTO;
        }else {
            // Only the language part is stored, e.g. Locale.CANADA_FRENCH becomes fr, which
            // getSelectedLocale reads back as a language-only locale.
            newLanguageTag = locale.getLanguage();
        }

        setStringPref(R.string.preference_language_key, newLanguageTag);
    }

    public boolean isDistanceUnitMetric() {
        // Any stored value other than metric, including imperial or an unknown string, reads as
        // not metric; an unset key falls back to the resource default.
        return "metric".equals(getStringPref(R.string.preference_distance_key,
                R.string.preference_distance_default_key));
    }

    public void setDistanceUnitMetric(boolean distanceUnitMetric) {
        String key = "imperial";
        if (distanceUnitMetric) {
            key = "metric";
        }

        setStringPref(R.string.preference_distance_key, key);
    }

    public boolean isTemperatureUnitMetric() {
        // Same rule as distance: only celsius counts as metric.
        return "celsius".equals(getStringPref(R.string.preference_temperature_key,
                R.string.preference_temperature_default_key));
    }

    public void setTemperatureUnitMetric(boolean temperatureUnitMetric) {
        String key = "fahrenheit";
        if (temperatureUnitMetric) {
            key = "celsius";
        }

        setStringPref(R.string.preference_temperature_key, key);
    }


    public Config.AppVersion getLastUserCheckedAppVersion() {
        // Stored with Hawk, not SharedPreferences, so clear() leaves it; an empty AppVersion comes
        // back when none was saved.
        return Hawk.get(LAST_USER_CHECKED_APP_VERSION, new Config.AppVersion());
    }

    public void setLastUserCheckedAppVersion(Config.AppVersion appVersion) {
        Hawk.put(LAST_USER_CHECKED_APP_VERSION, appVersion);
    }

    public String getUid() {
        String uid = getSharedPeferences().getString(APP_UID, null);

        // Generated once and persisted, so later calls return the same id until clear() removes it
        // and a new one is made.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            getSharedPeferences().edit().putString(APP_UID, uid).apply();
        }


        return uid;
    }

    public void clear() {
        // Wipes the default SharedPreferences, including the uid and user choices, but not the
        // Hawk-stored version.
        getSharedPeferences().edit().clear().apply();
    }
}
