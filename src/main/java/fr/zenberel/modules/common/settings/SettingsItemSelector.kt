package fr.zenberel.modules.common.settings

/**
 * Item picking one of options. selectedOption is a var so the current choice can be updated, and
 * callback receives the chosen Option.
 */
class SettingsItemSelector(
        name: String,
        /**
         * List of options to selected from.
         */
        val options : List<Option>,
        /**
         * Option currently selected.
         */
        var selectedOption: Option,
        /**
         * Callback on option selection.
         */
        val callback: (Option) -> Unit
) : SettingsItem(name) {

    /**
     * Option Resource.
     */
    data class Option(
            /**
             * ID used for I18N if creating a list of Item from a Resource.
             * For display description: R.string.xxx
             * Use -1 if not any item list.
             */
            val id: Int,
            /**
             * Item name.
             */
            val name: String
    )
}
