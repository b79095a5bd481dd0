package fr.zenberel.modules.common.settings

/**
 * Item to display a section header.
 * May also be used as separator.
 */
class SettingsSectionHeader(
        name: String
) : SettingsItem(name)
