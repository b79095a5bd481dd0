/*
 * Describes one part of a day's forecast: its PeriodType, wind, rain figures and an icon number.
 * Both resource methods turn the icon number into a resource name and look that name up through
 * the given Context, so the icon number decides both the picture and the description text.
 */
package fr.zenberel.modules.weather.core.model;

import android.content.Context;

import fr.zenberel.modules.common.utils.DrawableUtils;

import java.io.Serializable;

/**
 * The weather of a day part.
 */
public class Period implements Serializable {

	private PeriodType type;
	private int iconId;
	private float windSpeed;
	private float windGust;
	private int windDirection;
	private int precipitation;
	private int hoursOfRain;
	private int rainfallLevel;

	public int getIconId() {
		return this.iconId;
	}

	public float getWindSpeed() {
		return this.windSpeed;
	}

	public float getWindGust() {
		return this.windGust;
	}

	public int getWindDirection() {
		return this.windDirection;
	}

	public int getPrecipitation() {
		return this.precipitation;
	}

	public int getHoursOfRain() {
		return this.hoursOfRain;
	}

	public int getRainfallLevel() {
		return this.rainfallLevel;
	}

	public PeriodType getType() {
		return this.type;
	}

	/**
	 * Pads single-digit numbers with a zero so every name has at least two digits: iconId 7 looks
	 * up "lp_weather_icon_07" and 12 looks up "lp_weather_icon_12".
	 */
	public int getIcon(Context context) {
		if (this.iconId < 10) {
			return DrawableUtils.retrieveDrawableRes(context, "lp_weather_icon_0" + this.iconId);
		}
		return DrawableUtils.retrieveDrawableRes(context, "lp_weather_icon_" + this.iconId);
	}

	/**
	 * Uses the same padding for string resources, so 3 gives "lp_weather_desc03".
	 * Resources.getIdentifier returns 0 when no string has that name.
	 */
	public int getWeatherDesc(Context context) {
		final String packageName = context.getPackageName();
		if (this.iconId < 10) {
			return context.getResources().getIdentifier("lp_weather_desc0" + this.iconId, "string", packageName);
		}
		return context.getResources().getIdentifier("lp_weather_desc" + this.iconId, "string", packageName);
	}
}
