/*
 * Settings item that holds a nested list of further settings items.
 */
package fr.zenberel.modules.common.settings

class SettingsItemSubListSettings(
        name: String,
        /**
         * Items for Sublist.
         */
        val items: List<SettingsItem>
) : SettingsItem(name)
