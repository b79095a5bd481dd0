package fr.zenberel.modules.weather.core.model;

/**
 * The different daily periods into which a forecast can be divided.
 */
public enum PeriodType {

	/**
	 * The period is for the day
	 */
	DAY,
	/**
	 * The period is for the night
	 */
	NIGHT

}
