/*
 * Builds a bottom navigation bar from the bottom bar in the Config singleton, with one inflated
 * holder for each icon that has an icon URL, and shows or hides the bar depending on whether that
 * config is empty. Clicks on an icon are forwarded to the owner's OnItemClickListener with that
 * icon's source. Sources are recorded in the order their holders are added, so update can turn a
 * source id into a selection on the shared ModuleIconBinder. refresh simply hands off to that same
 * binder.
 */
package fr.zenberel.modules.common.navigation.bottombar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.zenberel.modules.common.R
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.navigation.ModuleIconBinder
import fr.zenberel.modules.common.utils.StringUtils

class BottomBarDelegate(parentView: View, private var onItemClickListener: OnItemClickListener) {

    // region Public properties

    var bottomBar: ViewGroup = parentView.findViewById(R.id.bottomBar)

    // endregion

    // region Private properties

    private val bottomBarIcons = ModuleIconBinder()
    /**
     * Filled only in init, this holds the source of each icon actually added and leaves out
     * skipped icons.
     */
    val sources = arrayListOf<Source>()

    private val iconClickListener = ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon> { _, value ->
        val source = value.source
        onItemClickListener.itemClicked(source)
    }

    // endregion

    // region Lifecycle

    init {
        Config.getInstance().bottomBar.let {

            // Visibility follows isEmpty alone, so icons skipped below for lacking an icon URL do
            // not change it.
            if (!it.isEmpty()) {

                val inflater = LayoutInflater.from(parentView.context)

                for (i in 0 until it.iconNumber) {

                    // getIcon may return null, and null icons or icons whose URL has no length are
                    // skipped, so index i need not match the holder's position in bottomBar.
                    it.getIcon(i)
                            ?.takeIf { icon ->
                                StringUtils.hasLength(icon.icon.url)
                            }
                            ?.let { barIcon ->

                                val iconHolder: ViewGroup
                                val title = barIcon.title?.get()
                                val hasTitle = StringUtils.hasLength(title)

                                // The resolved title picks the layout: a title with length gets
                                // the holder with a name TextView, and anything else gets the
                                // icon-only holder.
                                if (hasTitle) {

                                    // Inflating with bottomBar as parent but without attaching
                                    // supplies its layout params, and addView below does the
                                    // attaching.
                                    iconHolder = inflater
                                            .inflate(R.layout.lp_app_bottom_navbar_icon_holder_with_text, bottomBar, false) as ViewGroup

                                    iconHolder.findViewById<TextView>(R.id.name).text = title

                                } else {

                                    // Icon only holder, without title
                                    iconHolder = inflater
                                            .inflate(R.layout.lp_app_bottom_navbar_icon_holder_without_text, bottomBar, false) as ViewGroup
                                }

                                bottomBar.addView(iconHolder)

                                // Index 0 places the icon view before the holder's existing
                                // children, such as the title.
                                iconHolder.addView(bottomBarIcons.getView(iconHolder, barIcon, iconClickListener), 0)
                                sources.add(barIcon.source)
                            }
                }

                bottomBar.visibility = View.VISIBLE

            } else {

                bottomBar.visibility = View.GONE
            }
        }
    }

    // endregion

    // region Public methods

    fun update(sourceId: Long) {

        // An id that matches no recorded source leaves the current selection unchanged.
        val newSource = sources.find { it.id == sourceId }

        if (newSource != null) {
            bottomBarIcons.setSelectedSource(newSource.id)
        }
    }

    fun refresh() {
        bottomBarIcons.refresh()
    }

    // endregion

    // region Callbacks

    interface OnItemClickListener {
        fun itemClicked(source: Source)
    }

    // endregion
}
