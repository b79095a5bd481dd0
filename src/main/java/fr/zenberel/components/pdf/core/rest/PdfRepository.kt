package fr.zenberel.components.pdf.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder

class PdfRepository : BaseRepository<PdfService>(PdfService::class.java, ApiServiceBuilder()) {

    /**
     * Download the PDF at the given url
     *
     * @param url url of the PDF
     * @param callback callback called on request end
     */
    fun downloadPdf(url: String, callback: ApiCache.Callback<ByteArray>) {
        // The url is used exactly as given, absolute or relative to the service base URL.
        val call = service.getPdf(url)
        // The body comes back as raw bytes, cached according to ASYNC_IF_NEEDED.
        this.makeCall(call, CacheStrategy.ASYNC_IF_NEEDED, callback)
    }
}
