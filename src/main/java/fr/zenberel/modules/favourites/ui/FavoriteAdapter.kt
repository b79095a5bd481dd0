/*
 * Binds favorite items to FavoriteItemView rows, labels each row with the name of an app from the
 * supplied list, and passes row taps on to the adapter's click listener with the bound position.
 */
package fr.zenberel.modules.favourites.ui

import android.view.ViewGroup
import fr.zenberel.modules.appswitch.core.model.AppVersion
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.model.item.BaseItem

class FavoriteAdapter(private val apps: List<AppVersion>?) :
    ArrayListRecyclerAdapter<BaseItem, FavoriteItemView>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteItemView {
        return FavoriteItemView(parent)
    }

    override fun onBindViewHolder(holder: FavoriteItemView, position: Int) {
        val item = getItem(position)
        var appName: String? = null
        if (apps != null) {
            // The first app whose versions list contains the item's appId wins. A null versions
            // list never matches, and a null apps list skips the search, so appName stays null in
            // both cases.
            val appVersion = apps.firstOrNull { it.versions?.contains(item.appId) ?: false }
            appName = appVersion?.name
        }
        holder.setItem(item, appName) { _ ->
            fireOnClick(position)
        }
    }
}
