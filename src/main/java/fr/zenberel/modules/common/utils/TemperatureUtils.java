package fr.zenberel.modules.common.utils;

import java.util.Locale;

public class TemperatureUtils {

    /**
     * Returns the given temperature converted to user metric unit.
     *
     * @param ctemp temperature to convert
     * @return the given temperature converted to user metric unit.
     */
    public static float convert(float ctemp) {
        // Converts only when the default locale matches the US in both display language and
        // country. Every other locale gets Celsius back unchanged.
        return Locale.getDefault().getDisplayLanguage().equals(Locale.US.getDisplayLanguage())
                && Locale.getDefault().getCountry().equals(Locale.US.getCountry()) ? fromCelsiusToFahrenheit(ctemp) : ctemp;
    }

    /**
     * Converts celsius to fahrenheit.
     *
     * @param ctemp celsius to convert
     * @return Fahrenheit degree converted
     */
    public static float fromCelsiusToFahrenheit(float ctemp) {
        // 20 gives 68, and -40 gives -40.
        return (ctemp * 9.f / 5.f) + 32.f;
    }
}
