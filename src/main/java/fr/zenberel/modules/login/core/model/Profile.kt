package fr.zenberel.modules.login.core.model

import fr.zenberel.modules.login.core.model.config.BaseProvider
import org.json.JSONObject
import java.io.Serializable

/** The signed-in user as the login API answers it: kept with Hawk and handed to the web pages' JavaScript. */
class Profile : Serializable {
    var username: String = ""
    var firstname: String = ""
    var lastname: String = ""
    var email: String = ""
    var providerType: String? = null
    var provider: BaseProvider? = null
    var redirectUrl: String? = null
    /** The provider's own data (tokens...), posted back as is for a logout or a token refresh. */
    var specific: JSONObject? = null

    /**
     * Trimmed so an empty part leaves no stray space: "Ann" and "" give "Ann", and both empty give
     * "".
     */
    val fullname: String
        get() = "$firstname $lastname".trim()
}
