/*
 * Renders one favorite row: its name, an app label, an image loaded by Picasso, and a favorite
 * toggle icon. setItem fills the views and wires two click handlers. The row handler forwards to
 * the caller's listener. The icon handler toggles the item in FavoriteManager and then redraws the
 * icon from the updated state, so the icon's colour follows whether the item is a favorite.
 */
package fr.zenberel.modules.favourites.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.squareup.picasso.Picasso
import fr.zenberel.modules.common.favorite.FavoriteManager
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.utils.ColorUtils
import fr.zenberel.modules.common.utils.DrawableUtils
import fr.zenberel.modules.common.widget.StaticWidgetView
import fr.zenberel.modules.favourites.R

class FavoriteItemView(parent: ViewGroup) : StaticWidgetView(parent, "FAVORITE") {
    private var favorite: ImageView? = null
    private var appName: TextView? = null
    private var image: ImageView? = null

    fun setItem(item: BaseItem, appName: String?, listener: View.OnClickListener) {
        val context = itemView.context
        name?.text = item.name
        // A null appName sets the label to an empty string, so a recycled row does not keep the
        // previous item's app name.
        this.appName?.text = appName ?: ""
        image?.let {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            Picasso.get().load(item.imageURL).placeholder(R.drawable.widget_placeholder)
                .fit().centerCrop()
                .into(it)
        }
        favorite?.let {
            setFavoriteIcon(context, it, item)
            it.setOnClickListener { _ ->
                // Favorite management
                if (FavoriteManager.isSubscriptionMode()) {
                    FavoriteManager.toggle(
                        context,
                        item,
                        context.getString(R.string.lp_favorite_added_to_subscriptions),
                        context.getString(R.string.lp_favorite_removed_from_subscriptions)
                    )
                } else {
                    FavoriteManager.toggle(context, item)
                }
                // The icon is redrawn after the toggle, so it reflects the item's new membership.
                setFavoriteIcon(context, it, item)
            }
        }
        itemView.setOnClickListener { listener.onClick(itemView) }
    }

    private fun setFavoriteIcon(context: Context, iconView: ImageView, item: BaseItem) {
        // The icon uses the theme's primary colour when the item is a favorite and light grey
        // otherwise. The same colour is applied twice: once to the tinted drawable and once as the
        // view's tint list.
        val color = if (FavoriteManager.contains(context, item)) {
            ColorUtils.getColorFromAttr(context, R.attr.zenberel_color_primary)
        } else {
            ContextCompat.getColor(context, R.color.light_grey)
        }
        iconView.setImageDrawable(
            DrawableUtils.getTintedDrawable(
                context.resources,
                FavoriteManager.getActionIconDrawable(context, item, true),
                color
            )
        )
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
    }
}
