package fr.zenberel.modules.common.settings

/**
 * Text page.
 * Will display a clickable entry opening a screen with the text.
 */
class SettingsItemText(
        name: String,
        /**
         * Text displayed when the item is selected.
         */
        val content: String
) : SettingsItem(name)
