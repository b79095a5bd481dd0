package fr.zenberel.modules.login.core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** The body of a refused login: `error` ("displayable_error" when its description is for the user) and `error_description`. */
@JsonIgnoreProperties(ignoreUnknown = true)
class Error {
    /**
     * When this is "displayable_error", errorDescription is text meant for the user. Both fields
     * stay null when absent.
     */
    var error: String? = null
    @JsonProperty("error_description")
    var errorDescription: String? = null
}
