/*
 * Creates a Retrofit converter factory backed by a Jackson ObjectMapper that is first configured
 * by CustomJacksonHttpMessageConverter.configureObjectMapper.
 */
package fr.zenberel.modules.common.rest.httpconverter.jsonconverter

import com.fasterxml.jackson.databind.ObjectMapper
import retrofit2.Converter
import retrofit2.converter.jackson.JacksonConverterFactory

class JsonConverterFactory {

    companion object {
        @JvmStatic
        fun create(): Converter.Factory {
            val objectMapper = ObjectMapper()
            CustomJacksonHttpMessageConverter.configureObjectMapper(objectMapper)
            return JacksonConverterFactory.create(objectMapper)
        }
    }

}
