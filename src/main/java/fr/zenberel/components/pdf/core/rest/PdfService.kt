package fr.zenberel.components.pdf.core.rest

import fr.zenberel.modules.common.rest.httpconverter.QualifiedTypeConverterFactory

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface PdfService {

    /**
     * Get the raw content of a PDF
     *
     * @param url url of the PDF
     * @return call object
     */
    @QualifiedTypeConverterFactory.Raw
    @GET
    fun getPdf(@Url url: String): Call<ByteArray>
}
