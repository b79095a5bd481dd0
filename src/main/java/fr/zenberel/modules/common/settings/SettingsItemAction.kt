package fr.zenberel.modules.common.settings

/**
 * Action.
 * Will display a clickable text.
 */
class SettingsItemAction(
        name: String,
        /**
         * Callback on item selection.
         */
        val callback: () -> Unit
) : SettingsItem(name)
