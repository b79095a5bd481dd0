package fr.zenberel.modules.common.rest.httpconverter

import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Chooses the body converter of a service method: raw bytes for a method annotated [Raw], XML for a
 * DOM `Document`, JSON otherwise.
 */
class QualifiedTypeConverterFactory(
    private val jsonFactory: Converter.Factory,
    private val xmlFactory: Converter.Factory,
    private val rawFactory: Converter.Factory
) : Converter.Factory() {

    /** The method's bodies are raw bytes. */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class Raw

    /**
     * Raw wins; otherwise XML is tried first, and its factory returns null for anything but
     * Document, which falls through to JSON.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (annotations.any { it is Raw }) rawFactory.responseBodyConverter(type, annotations, retrofit)
        else xmlFactory.responseBodyConverter(type, annotations, retrofit) ?: jsonFactory.responseBodyConverter(type, annotations, retrofit)

    /**
     * Requests have no XML path: bodies not marked Raw are always written as JSON.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? =
        if (methodAnnotations.any { it is Raw }) rawFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        else jsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
