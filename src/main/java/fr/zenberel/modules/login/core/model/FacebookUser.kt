package fr.zenberel.modules.login.core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** The Facebook Graph `me` answer (fields id, first_name, last_name, email). */
@JsonIgnoreProperties(ignoreUnknown = true)
class FacebookUser {
    var id: String? = null
    /**
     * Snake-case JSON keys are mapped to these names. Any field the answer omits, email included,
     * stays null.
     */
    @JsonProperty("first_name")
    var firstName: String? = null
    @JsonProperty("last_name")
    var lastName: String? = null
    var email: String? = null
}
