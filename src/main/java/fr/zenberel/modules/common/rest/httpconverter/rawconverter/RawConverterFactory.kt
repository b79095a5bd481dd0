/*
 * Retrofit converter factory that handles only byte-array bodies, both request and response. For
 * any other type it returns null, so Retrofit tries the next factory. Instances come only from
 * create(), because the constructor is private.
 */
package fr.zenberel.modules.common.rest.httpconverter.rawconverter

import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts request and response bodies to and from raw bytes (`ByteArray`).
 */
class RawConverterFactory private constructor() : Converter.Factory() {

    /**
     * Returning null means this factory declines the type.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == ByteArray::class.java) RawResponseBodyConverter() else null

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? =
        if (type == ByteArray::class.java) RawRequestBodyConverter() else null

    companion object {
        @JvmStatic
        fun create(): Converter.Factory = RawConverterFactory()
    }
}
