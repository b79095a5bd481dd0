package fr.zenberel.modules.weather.core.model;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The weather of a day.
 */
public class Day implements Serializable {

	private DateTime dateTime;
	private float    minTemperature;
	private float    maxTemperature;
	private DateTime sunrise;
	private DateTime sunset;
	private int      uvIndex;
	private List<Period> periods;

	public DateTime getDateTime() {
		return this.dateTime;
	}

	public float getMaxTemperature() {
		return this.maxTemperature;
	}

	public float getMinTemperature() {
		return this.minTemperature;
	}

	public DateTime getSunrise() {
		return this.sunrise;
	}

	public DateTime getSunset() {
		return this.sunset;
	}

	public int getUvIndex() {
		return this.uvIndex;
	}

	public List<Period> getPeriods() {
		return this.periods;
	}

	public Period getPeriod(PeriodType periodType) {
		Period period = null;
		if (periods != null) {
			for (Period p : periods) {
				if (p.getType() == periodType) {
					period = p;
					break;
				}
			}
		}
		return period;
	}

	/**
	 * @return a copy of this day with its temperatures converted from degrees Celsius to degrees Fahrenheit
	 */
	public Day inFahrenheit() {
		Day day = new Day();
		day.dateTime = this.dateTime;
		day.minTemperature = this.minTemperature * 9f / 5f + 32f;
		day.maxTemperature = this.maxTemperature * 9f / 5f + 32f;
		day.sunrise = this.sunrise;
		day.sunset = this.sunset;
		day.uvIndex = this.uvIndex;
		day.periods = this.periods;
		return day;
	}
}
