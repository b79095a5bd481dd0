package fr.zenberel.modules.common.settings

/**
 * Action item with a label of its own next to its name.
 */
class SettingsItemNamedAction(
        name: String,
        /**
         * Action name.
         */
        val actionName: String,
        /**
         * Callback on item selection.
         */
        val callback: () -> Unit
) : SettingsItem(name)
