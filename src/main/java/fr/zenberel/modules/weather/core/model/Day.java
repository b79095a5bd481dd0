/*
 * Holds one day's forecast: its date, temperature range, sunrise and sunset times, UV index and a
 * list of day-part entries. getPeriod is the only logic: it picks one of those entries by its
 * PeriodType.
 */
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

	/**
	 * Scans the list in order and returns the first entry whose type is the same enum constant;
	 * duplicates after it are ignored. Returns null when the list is null, empty or has no entry
	 * of that type.
	 */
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
}
