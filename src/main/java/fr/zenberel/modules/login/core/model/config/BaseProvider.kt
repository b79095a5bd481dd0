/*
 * Root of the login provider configs, deserialized by the "provider" JSON property through
 * ModelResolver; visible = true also fills the provider field.
 */
package fr.zenberel.modules.login.core.model.config

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver

@JsonTypeInfo(
        use = JsonTypeInfo.Id.CUSTOM,
        include = JsonTypeInfo.As.PROPERTY,
        property = "provider",
        visible = true
)
@JsonTypeIdResolver(value = ModelResolver::class)
open class BaseProvider {
    var provider: ProviderType? = null
}
