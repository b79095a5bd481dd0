/*
 * Chooses the app's locale from the languages in the available_languages string array and applies
 * it to the whole process. init matches the requested or device language against that list and
 * falls back to the first entry. setLocale then sets the JVM default, updates the resources
 * configuration and caches the language code, which getLanguageISO2Value reads back.
 */
package fr.zenberel.modules.common.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public abstract class LanguageHelper {
    /**
     * Two-letter language code of the last applied locale; it stays null until init applies one,
     * and getLanguageISO2Value then falls back to the device default.
     */
    private static String currentLocale = null;

    public static Context init(Context context, Locale selectedLocale) {
        ArrayList<Locale> availableLocales = getAvailableLocales(context.getResources());
        // With an empty array nothing is applied and the context is returned unchanged.
        if(availableLocales.size() > 0) {
            // Set the application default as the first one
            Locale locale = availableLocales.get(0);
            if (selectedLocale == null)
                selectedLocale = Locale.getDefault();
            // Set locale to selected by the user else set the default device local if available
            for (Locale i: availableLocales) {
                // Only the language is compared, so a selected fr-CA matches an available fr. With
                // en and fr available, a selected de matches nothing and the first entry, en, is
                // kept.
                if (selectedLocale.getLanguage().equals(i.getLanguage())) {
                    // The selected locale is an available one
                    locale = i;
                    break;
                }
            }
            context = setLocale(context, locale);
        }
        return context;
    }

    public static ArrayList<Locale> getAvailableLocales(Resources res) {
        ArrayList<Locale> listLocale = new ArrayList<>();
        String[] locales = res.getStringArray(R.array.available_languages);
        for(String l: locales) {
            listLocale.add(Locale.forLanguageTag(l));
        }
        return listLocale;
    }

    private static Context setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        currentLocale = locale.getLanguage();
        return context;
    }

    public static String getLanguageISO2Value() {
        if(StringUtils.isEmpty(currentLocale))
            currentLocale = Locale.getDefault().getLanguage();
        return currentLocale;
    }



    public static Drawable getFlagDrawable(Context context, Locale locale) {
        Resources resources = context.getResources();
        // getIdentifier yields 0 when no drawable such as lp_common_flag_fr exists; getDrawable
        // then throws, and the catch turns that into null.
        final int resourceId = resources.getIdentifier("lp_common_flag_" + locale.getLanguage(), "drawable", context.getPackageName());
        try {
            return ResourcesCompat.getDrawable(resources, resourceId, null);
        } catch (Exception e) {
            return null;
        }
    }


}
