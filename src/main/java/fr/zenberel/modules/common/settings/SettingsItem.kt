package fr.zenberel.modules.common.settings

/**
 * An entry of the settings screen, shown with its name; subclasses say what it does.
 */
open class SettingsItem(
        /**
         * Name displayed.
         */
        val name: String
)
