package fr.zenberel.modules.weather.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * The weather of a location with the forecast of each day.
 */
public class Weather implements Serializable {

	private String    name;
	private List<Day> forecasts;

	/**
	 * Leaves name and forecasts null, so both getters return null.
	 */
	public Weather() {
	}

	public Weather(String name, List<Day> forecasts) {
		this.name = name;
		this.forecasts = forecasts;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns the list reference stored by the constructor.
	 */
	public List<Day> getForecasts() {
		return this.forecasts;
	}
}
