/*
 * Provider kinds whose keys double as the JSON type ids and as their toString value.
 */
package fr.zenberel.modules.login.core.model.config

import fr.zenberel.modules.common.utils.EnumFromWS
import fr.zenberel.modules.common.utils.EnumUtils

enum class ProviderType(private val key: String) : EnumFromWS {
    IN_APP("IN_APP"),
    FACEBOOK("FACEBOOK");

    override fun getKey(): String = key

    override fun toString(): String {
        return key
    }

    companion object {
        fun getType(type: String?, subType: String?): ProviderType? {
            // Strings matching no key become null before the choice below.
            return getType(EnumUtils.fromKey(values(), type), EnumUtils.fromKey(values(), subType))
        }

        fun getType(type: ProviderType?, subType: ProviderType?): ProviderType? {
            // A non-null subType wins: type IN_APP with subType FACEBOOK gives FACEBOOK, while a
            // null subType falls back to type.
            return subType ?: type
        }
    }
}
