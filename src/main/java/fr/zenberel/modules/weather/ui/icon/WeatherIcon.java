/*
 * Inflates the lp_weather_icon layout through StaticModuleIcon and exposes its temperature
 * TextView as a public field that callers fill in directly.
 */
package fr.zenberel.modules.weather.ui.icon;

import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.navigation.StaticModuleIcon;
import fr.zenberel.modules.weather.R;

public class WeatherIcon extends StaticModuleIcon {

    public final TextView temperature;


    public WeatherIcon(final ViewGroup parent) {
        super(parent, R.layout.lp_weather_icon);

        temperature = itemView.findViewById(R.id.temperature);
    }
}
