/*
 * Wraps a byte array unchanged in an OkHttp request body with no media type, for Retrofit calls
 * that send raw bytes.
 */
package fr.zenberel.modules.common.rest.httpconverter.rawconverter

import java.io.IOException
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

internal class RawRequestBodyConverter : Converter<ByteArray, RequestBody> {
    @Throws(IOException::class)
    override fun convert(value: ByteArray): RequestBody {
        return value.toRequestBody()
    }

    companion object
}
