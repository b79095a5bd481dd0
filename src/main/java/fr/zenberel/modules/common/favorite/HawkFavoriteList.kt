/*
 * Holds a list of favorite items and defaults to an empty list.
 */
package fr.zenberel.modules.common.favorite

import fr.zenberel.modules.common.model.item.BaseItem

class HawkFavoriteList(
    val favorites: List<BaseItem> = mutableListOf()
)
