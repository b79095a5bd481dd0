/*
 * Shows a list of SettingsItem values in a RecyclerView, with one row layout and view holder for
 * each kind of item. getItemViewType maps each item's class to a type constant, onCreateViewHolder
 * turns that constant into a holder, and onBindViewHolder hands the item to the holder's bind.
 * Text, URL and sub-list rows pass taps to the Action given by the host. Action, named action,
 * selector and switch rows call callbacks carried by the item itself. Selector and switch rows
 * also write the user's choice back into the item, so a later bind shows it.
 */
package fr.zenberel.modules.settings.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.settings.SettingsItem
import fr.zenberel.modules.common.settings.SettingsItemAction
import fr.zenberel.modules.common.settings.SettingsItemNamedAction
import fr.zenberel.modules.common.settings.SettingsItemSelector
import fr.zenberel.modules.common.settings.SettingsItemSubListSettings
import fr.zenberel.modules.common.settings.SettingsItemSwitch
import fr.zenberel.modules.common.settings.SettingsItemText
import fr.zenberel.modules.common.settings.SettingsItemUrl
import fr.zenberel.modules.common.settings.SettingsSectionHeader
import fr.zenberel.modules.settings.R

/**
 * Every holder is an inner class, so all of them share this action to reach the host.
 */
class SettingsAdapter(val action: Action) : ArrayListRecyclerAdapter<SettingsItem, SettingsAdapter.ItemViewHolder>() {

    /**
     * getItemViewType returns these values and onCreateViewHolder reads them back. They only need
     * to be distinct, and TYPE_OTHER selects the plain row that shows just the name.
     */
    companion object {
        const val TYPE_SECTION = 0
        const val TYPE_ITEM_ACTION = 1
        const val TYPE_ITEM_TEXT = 2
        const val TYPE_ITEM_URL = 3
        const val TYPE_ITEM_SELECTOR = 4
        const val TYPE_ITEM_SWITCH = 5
        const val TYPE_ITEM_SUB_LIST = 6
        const val TYPE_NAMED_ACTION = 7
        const val TYPE_OTHER = -1
    }

    /**
     * Implemented by the host to show content the list cannot display inline; each call passes the
     * tapped item's name as the title.
     */
    interface Action {

        fun onDisplaySubList(title: String, items: List<SettingsItem>)

        fun onDisplayText(title: String, content: String)

        fun onOpenUrl(title: String, url: String)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Action, text, URL and sub-list rows share one layout and differ only in how they handle
        // clicks. Any unknown type gets the basic name-only row.
        return when (viewType) {
            TYPE_SECTION -> SectionHeaderViewHolder(inflater.inflate(R.layout.lp_settings_section_header, parent, false))
            TYPE_ITEM_ACTION -> ActionViewHolder(inflater.inflate(R.layout.lp_settings_item_action, parent, false))
            TYPE_ITEM_TEXT -> TextViewHolder(inflater.inflate(R.layout.lp_settings_item_action, parent, false))
            TYPE_ITEM_URL -> UrlViewHolder(inflater.inflate(R.layout.lp_settings_item_action, parent, false))
            TYPE_ITEM_SUB_LIST -> SubListViewHolder(inflater.inflate(R.layout.lp_settings_item_action, parent, false))
            TYPE_ITEM_SELECTOR -> SelectorViewHolder(inflater.inflate(R.layout.lp_settings_item_selector, parent, false))
            TYPE_ITEM_SWITCH -> ToggleViewHolder((inflater.inflate(R.layout.lp_settings_item_switch, parent, false)))
            TYPE_NAMED_ACTION -> NamedActionViewHolder(inflater.inflate(R.layout.lp_settings_item_named_action, parent, false))
            else -> ItemViewHolder(inflater.inflate(R.layout.lp_settings_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // The !! makes a null entry at a bound position throw instead of showing an empty row.
        holder.bind(item!!)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Checks run top to bottom and the first match wins. If one item class extends another,
        // the more specific check has to stay above it.
        return when {
            item is SettingsSectionHeader -> TYPE_SECTION
            item is SettingsItemAction -> TYPE_ITEM_ACTION
            item is SettingsItemText -> TYPE_ITEM_TEXT
            item is SettingsItemUrl -> TYPE_ITEM_URL
            item is SettingsItemSelector -> TYPE_ITEM_SELECTOR
            item is SettingsItemSwitch -> TYPE_ITEM_SWITCH
            item is SettingsItemSubListSettings -> TYPE_ITEM_SUB_LIST
            item is SettingsItemNamedAction -> TYPE_NAMED_ACTION
            else -> TYPE_OTHER
        }
    }

    open inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every layout inflated above must contain a view with id name, or this cast fails when
         * the holder is created.
         */
        val name: TextView = itemView.findViewById(R.id.name) as TextView

        open fun bind(settingsItem: SettingsItem) {
            name.text = settingsItem.name
        }

    }

    /**
     * Section header
     */
    inner class SectionHeaderViewHolder(itemView: View) : ItemViewHolder(itemView)

    /**
     * Action view holder
     */
    inner class ActionViewHolder(itemView: View) : ItemViewHolder(itemView) {

        override fun bind(settingsItem: SettingsItem) {
            super.bind(settingsItem)
            val action = settingsItem as SettingsItemAction
            // The listener is replaced on every bind, so a recycled holder always acts on the item
            // it shows now.
            itemView.setOnClickListener {
                (settingsItem as SettingsItemAction).callback.invoke()
            }
        }
    }

    /**
     * Text view holder
     */
    inner class TextViewHolder(itemView: View) : ItemViewHolder(itemView) {

        override fun bind(settingsItem: SettingsItem) {
            super.bind(settingsItem)
            val text = settingsItem as SettingsItemText
            itemView.setOnClickListener {
                // The item's name is used as the title and its content as the text shown.
                action.onDisplayText(settingsItem.name, (settingsItem as SettingsItemText).content)
            }
        }
    }

    /**
     * URL view holder
     */
    inner class UrlViewHolder(itemView: View) : ItemViewHolder(itemView) {

        override fun bind(settingsItem: SettingsItem) {
            super.bind(settingsItem)
            val url = settingsItem as SettingsItemUrl
            itemView.setOnClickListener {
                action.onOpenUrl(settingsItem.name, (settingsItem as SettingsItemUrl).url)
            }
        }
    }

    /**
     * Sub list view holder
     */
    inner class SubListViewHolder(itemView: View) : ItemViewHolder(itemView) {

        override fun bind(settingsItem: SettingsItem) {
            super.bind(settingsItem)
            val settings = settingsItem as SettingsItemSubListSettings
            itemView.setOnClickListener {
                action.onDisplaySubList(settingsItem.name,
                        (settingsItem as SettingsItemSubListSettings).items)
            }
        }
    }


    /**
     * Selector view holder
     */
    inner class SelectorViewHolder(itemView: View) : ItemViewHolder(itemView) {

        val value = itemView.findViewById(R.id.value) as TextView

        override fun bind(settingsItem: SettingsItem) {
            super.bind(settingsItem)
            value.text = (settingsItem as SettingsItemSelector).selectedOption.name
            itemView.setOnClickListener {
                val options = (settingsItem as SettingsItemSelector).options
                // Kept so the dialog's lambda can update this holder's value label.
                val settingsViewHolder = this

                // Names are listed in the same order as options, so the index which given to the
                // click lambda maps straight back into options. For example, with options [A, B,
                // C], a tap on the second entry gives which = 1, which is option B.
                val names = options.map(SettingsItemSelector.Option::name).toTypedArray()
                val alertDialog = AlertDialog.Builder(settingsViewHolder.itemView.context)
                alertDialog.setTitle(settingsItem.name).setItems(names) { _, which ->
                    val item = settingsItem as SettingsItemSelector
                    val option = item.options[which]
                    settingsViewHolder.value.text = option.name
                    // Storing the choice in the item lets a later bind show it in value.
                    item.selectedOption = option
                    item.callback.invoke(option)
                }
                alertDialog.create().show()
            }
        }
    }

    /**
     * Toggle view holder
     */
    inner class ToggleViewHolder(itemView: View) : ItemViewHolder(itemView) {

        val value = itemView.findViewById(R.id.value) as Switch

        override fun bind(settingsItem: SettingsItem) {
            super.bind(settingsItem)
            val sis = settingsItem as SettingsItemSwitch

            // Set from the item on each bind, because a recycled holder may still show the
            // previous item's state.
            value.isChecked = sis.isChecked
            val toggleViewHolder = this
            itemView.setOnClickListener {
                val isChecked = toggleViewHolder.value.isChecked

                // The switch and the item are both flipped before switchTo answers. For example,
                // if the switch was on, both become off and switchTo is called with false.
                toggleViewHolder.value.isChecked = !isChecked
                (settingsItem as SettingsItemSwitch).isChecked = !isChecked

                // Revert the toggle when the switch is refused
                (settingsItem as SettingsItemSwitch).switchTo.invoke(!isChecked) { isSwitched ->
                    if (!isSwitched) {
                        // When the completion reports false, the captured previous state is
                        // restored in both places, so in the example the row goes back on.
                        toggleViewHolder.value.isChecked = isChecked
                        (settingsItem as SettingsItemSwitch).isChecked = isChecked
                    }
                }

            }
        }
    }


    /**
     * Named action view holder
     */
    inner class NamedActionViewHolder(itemView: View) : ItemViewHolder(itemView) {

        private val actionName = itemView.findViewById(R.id.actionName) as TextView

        override fun bind(settingsItem: SettingsItem) {
            super.bind(settingsItem)
            val action = settingsItem as SettingsItemNamedAction
            actionName.text = action.actionName
            itemView.setOnClickListener {
                (settingsItem as SettingsItemNamedAction).callback.invoke()
            }
        }

        /**
         * This block runs after actionName is assigned, because it comes later in the class body.
         * The underline stays across rebinds because bind never clears it.
         */
        init {
            actionName.paintFlags = actionName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

    }

}
