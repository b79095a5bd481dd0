/*
 * Reads a whole OkHttp response body into memory as a byte array for Retrofit calls that return
 * raw bytes.
 */
package fr.zenberel.modules.common.rest.httpconverter.rawconverter

import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter

internal class RawResponseBodyConverter : Converter<ResponseBody, ByteArray> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): ByteArray? {
        return value.bytes()
    }
}
