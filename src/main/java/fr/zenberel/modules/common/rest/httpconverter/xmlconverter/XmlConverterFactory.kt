/*
 * Retrofit converter factory that parses a response body into a DOM Document when the declared
 * type is exactly Document. Otherwise it returns null, so another factory can be tried. It
 * converts no request bodies.
 */
package fr.zenberel.modules.common.rest.httpconverter.xmlconverter

import java.lang.reflect.Type
import javax.xml.parsers.DocumentBuilderFactory
import okhttp3.ResponseBody
import org.w3c.dom.Document
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Parses XML responses into a DOM `Document`.
 */
class XmlConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == Document::class.java) {
            // use closes the byte stream even when parsing throws.
            Converter<ResponseBody, Document> { body -> body.byteStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) } }
        } else null

    companion object {
        @JvmStatic
        fun create(): Converter.Factory = XmlConverterFactory()
    }
}
