/*
 * Reads the login screen settings from a Source once, at construction, with a fallback for most
 * keys when they are missing.
 */
package fr.zenberel.modules.login.core.model.config

import fr.zenberel.modules.common.LocalizedString
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.utils.ColorUtils

import java.io.Serializable

class LoginConfiguration(source: Source) : Serializable {
    val headerImage: String = source.getString("headerImage", "")
    val backgroundImage: String = source.getString("backgroundImage", "")
    /**
     * No default is passed for backgroundColor, so its value for a missing key depends on
     * Source.getString and ColorUtils.parseColor.
     */
    val backgroundColor: Int = ColorUtils.parseColor(source.getString("backgroundColor"))
    val launchOnStartup: Boolean = source.getBoolean("launchOnStartup", false)
    val myAccountUrl: String = source.getString("myAccountUrl", "")
    val moduleWebUrl: String = source.getString("moduleWebUrl", "")
    /**
     * A missing localized label, or a null get() result, becomes an empty string.
     */
    val moduleWebLabel: String = source.getLocalizedString("moduleWebLabel")?.get() ?: ""
}
