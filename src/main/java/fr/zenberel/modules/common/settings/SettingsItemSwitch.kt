package fr.zenberel.modules.common.settings

/**
 * isChecked starts from the constructor value. Nothing here updates it, so callers keep it in step
 * with what switchTo reports.
 */
class SettingsItemSwitch(name: String,
                         isChecked: Boolean,
                         /**
                          * Callback on switch.
                          * First argument is processing current switch value, if false it will change to true and vice versa.
                          * 2nd argument is used to say if switch value process has been completed.
                          */
                         val switchTo: (Boolean, (Boolean) -> Unit) -> Unit
) : SettingsItem(name) {

    /**
     * Is switch value enabled.
     */
    var isChecked: Boolean = isChecked

}
