package fr.zenberel.modules.common.settings

/**
 * Web page.
 * Will display a clickable entry opening the url.
 */
class SettingsItemUrl(
        name: String,
        /**
         * Url opened when the item is selected.
         */
        val url: String
) : SettingsItem(name)
