package fr.zenberel.modules.common.utils;

import org.joda.time.DateTime;

/**
 * Interface pour le trie d'objets via une date
 *
 */
public interface DateSortable {

	/**
	 *
	 * @return Retourne la date de l'objet
	 */
	public DateTime getDate();
}
