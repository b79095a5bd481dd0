/*
 * Copies the settings screen's cgu text, editor info and contact details out of a Source when it
 * is built, and is Serializable so it can be passed to the fragment builder.
 */
package fr.zenberel.modules.settings.core.model

import fr.zenberel.modules.common.config.Source
import java.io.Serializable

class SettingsConfiguration(source: Source) : Serializable {

    /**
     * The ?. leaves cgu null when the source has no localized value for it.
     */
    var cgu: String? = source.getLocalizedString("cgu")?.get()
    var editorInfo: String? = source.getString("editorInfo")
    var contactEmail: String? = source.getString("contactEmail")
    var contactPhone: String? = source.getString("contactPhone")
    var supportEmail: String? = source.getString("supportEmail")
}
