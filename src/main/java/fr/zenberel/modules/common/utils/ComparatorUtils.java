package fr.zenberel.modules.common.utils;

/**
 * Utils pour comparaisons
 *
 */
public class ComparatorUtils {

	/**
	 * Retourne le résultat de la comparaison d'entiers
	 *
	 * @param o1 integer
	 * @param o2 integer
	 * @return -1, 0 ou 1
	 */
	public static int compare(int o1, int o2) {
		// Avoids subtraction, so extreme values such as Integer.MIN_VALUE cannot overflow the
		// result.
		return o1 < o2 ? -1 : (o1 == o2 ? 0 : 1);
	}

}
