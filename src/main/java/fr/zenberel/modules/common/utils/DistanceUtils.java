package fr.zenberel.modules.common.utils;

import android.location.Location;

/**
 * Convertisseurs d'unités
 *
 *
 */
public class DistanceUtils {

	/*************************************************************************
	 * Constants                                                             *
	 *************************************************************************/

	/**
	 * Types de mesures
	 *
	 */
	public enum MEASURE_TYPE {
		SPEED,
		ALTITUDE,
		DENIVELE,
		DISTANCE
	}

	/*************************************************************************
	 * Private Members                                                       *
	 *************************************************************************/

	private static final double METERS_TO_FEET = 3.2808399;
	/**
	 * Same factor as METERS_TO_FEET, because both sides share the per-second unit.
	 */
	private static final double METERS_PER_SECOND_TO_FEET_PER_SECOND = METERS_TO_FEET;
	private static final double KM_TO_MILES = 0.621371192;
	
	/*************************************************************************
	 * Static helpers                                                        *
	 *************************************************************************/

	/**
	 * Convertit des mètres en pieds
	 * @param distance distance en mètres à convertir
	 * @return double
	 */
	public static double metricToImperialDistance(double distance) {
		// Example: 10 m gives 32.808399 ft, rounded to 32.81.
		return round(distance * METERS_TO_FEET, 2);
	}

	/**
	 * Convertit une vitesse (en mètres/ seconde) en une valeur impériale (pieds /seconde)
	 * @param velocity velocity
	 * @return double
	 */
	public static double metricToImperialSpeed(double velocity) {
		return round(velocity * METERS_PER_SECOND_TO_FEET_PER_SECOND, 2);
	}

	/**
	 *
	 * @param centimeters centimeters
	 * @return double
	 */
	public static double cmToInches(double centimeters) {
		return round(centimeters * 0.393700787, 2);
	}

	/**
	 * Convertit km en miles
	 * @param kmh valeur en km/h
	 * @return double
	 */
	public static double kmhToMph(double kmh) {
		return round(kmh * KM_TO_MILES, 2);
	}

	/**
	 *
	 * @param speedMeter speedMeter
	 * @return double
	 */
	public static double meterSecondsToFeetSeconds(double speedMeter){
		return round(speedMeter *  METERS_TO_FEET ,2);
	}

	/**
	 * Round to certain number of decimals
	 *
	 * @param d
	 * @param decimalPlace
	 * @return
	 */
	private static double round(double d, int decimalPlace) {
		if(decimalPlace < 0) throw new IllegalArgumentException();
		// Example: 2 decimals gives x = 100, so 1.2345 becomes Math.round(123.45) / 100 = 1.23.
		double x = (long) Math.pow(10, decimalPlace);
		// Math.round returns a long, so products beyond the long range saturate.
		return Math.round(d * x) / x;
	}
	
	/**
	 * Fourni le type d'unité
	 *
	 * @param measure_type type de mesure
	 * @param isMetric si l'unité est décimale
	 * @return
	 */
	public static String getMeasureUnit(MEASURE_TYPE measure_type, boolean isMetric) {
		String measureTypeString = "";

		// The labels must match the converters: "ml" goes with kmToMph and convertKmToMiles, and
		// "ft" goes with the metre-to-feet converters.
		if (!isMetric) {
			// Imperial
			switch(measure_type) {
				case DISTANCE: {
					measureTypeString = "ml";
				} break;

				case SPEED: {
					measureTypeString = "mph";
				} break;

				case DENIVELE:
				case ALTITUDE: {
					measureTypeString = "ft";
				} break;
			}
		} else {
			// Metric
			switch(measure_type) {
				case DISTANCE: {
					measureTypeString = "km";
				} break;

				case SPEED: {
					measureTypeString = "km/h";
				} break;

				case DENIVELE:
				case ALTITUDE: {
					measureTypeString = "m";
				} break;
			}
		}	

		return measureTypeString;
	}

	public static float getDistanceBetweenTwoLocations(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		// Location.distanceBetween writes the distance in metres into results[0].
		return results[0];
	}

	public static float getDistanceBetweenTwoLocations(Location loc1, Location loc2) {
		return getDistanceBetweenTwoLocations(loc1.getLatitude(), loc1.getLongitude(),
				loc2.getLatitude(), loc2.getLongitude());
	}

	/**
	 * Unlike the methods above, the convert* helpers return unrounded values.
	 */
	public static double convertKmToMiles(double km) {
		return km * KM_TO_MILES;
	}
	
	public static double convertMeterToFeet(double meter) {
		return meter * METERS_TO_FEET;
	}
	
	public static double convertMeterToMiles(double meter) {
		return meter * 0.000621371192;
	}
}
