/*
 * Jackson type-id resolver for BaseProvider. On write, the id is the provider's key. On read, the
 * id is matched against the ProviderType keys and mapped to InAppProvider or FacebookProvider.
 */
package fr.zenberel.modules.login.core.model.config

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.DatabindContext
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver

import fr.zenberel.modules.common.utils.EnumUtils

class ModelResolver : TypeIdResolver {
    override fun init(baseType: JavaType) {}

    override fun idFromValue(value: Any): String {
        // A value that is not a BaseProvider, or one with no provider, yields an empty id.
        return (value as? BaseProvider)?.provider?.key ?: ""
    }

    override fun idFromValueAndType(value: Any, suggestedType: Class<*>): String {
        return idFromValue(value)
    }

    override fun idFromBaseType(): String {
        throw UnsupportedOperationException()
    }

    override fun typeFromId(context: DatabindContext, id: String): JavaType? {
        // An id matching no ProviderType key returns null, so handling of the unknown id is left
        // to Jackson. Because this when must be exhaustive, adding a ProviderType needs a new
        // branch here.
        return EnumUtils.fromKey(ProviderType.values(), id)?.let {
            context.constructType(when (it) {
                ProviderType.IN_APP -> InAppProvider::class.java
                ProviderType.FACEBOOK -> FacebookProvider::class.java
            })
        }
    }

    override fun getMechanism(): JsonTypeInfo.Id {
        return JsonTypeInfo.Id.CUSTOM
    }

    override fun getDescForKnownTypeIds(): String? {
        return null
    }
}
