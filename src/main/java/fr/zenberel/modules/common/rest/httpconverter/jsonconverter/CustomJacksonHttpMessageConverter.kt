package fr.zenberel.modules.common.rest.httpconverter.jsonconverter

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.fasterxml.jackson.datatype.joda.JodaModule
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule
import org.joda.time.LocalTime

/**
 * The Jackson set-up shared by the API converter, the Hawk parser and the JavaScript bridges.
 */
class CustomJacksonHttpMessageConverter {

    companion object {
        /**
         * Reads and writes the models through their fields, ignores unknown properties, maps enums by
         * their toString() and Joda dates.
         */
        @JvmStatic
        fun configureObjectMapper(objectMapper: ObjectMapper) {
            // Fields are read and written even when private and without accessors, e.g.
            // ArticlePicture.url.
            objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            // Properties the models don't know are ignored instead of failing the whole parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            // A bean with no visible property is written as an empty object instead of throwing.
            objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            // the API's enum keys are their toString() (e.g. DynamicType)
            objectMapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true)
            // Writing by toString matches the reading setting above, so saved enums read back.
            objectMapper.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true)
            objectMapper.registerModule(JodaModule())
            // a date keeps the offset the API gives it (the town's), so that its day shows as sent
            objectMapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false)
            // LocalTime as the API sends it (milliseconds of the day, read by the models' int setters, e.g.
            // Schedule), so that what is saved (Hawk: favourites) reads back
            objectMapper.registerModule(SimpleModule().addSerializer(LocalTime::class.java, object : StdSerializer<LocalTime>(LocalTime::class.java) {
                // Writes e.g. 08:30 as 30600000 (8.5 × 3600000 ms), the form the int setters read.
                override fun serialize(value: LocalTime, gen: JsonGenerator, provider: SerializerProvider) = gen.writeNumber(value.millisOfDay)
            }))
            // org.json values (e.g. the login profile's `specific`)
            objectMapper.registerModule(JsonOrgModule())
        }
    }
}
