/*
 * Runs each Inform endpoint of InformService through the base repository's helpers, which carry
 * out the Retrofit call and report to an ApiCache callback. Reads take a caller-chosen maxCache
 * and go through makeCallWithResultDTOResponse, so callbacks get the payload type rather than the
 * ResultDTO wrapper. Writes (issue report, status update) use makeCall with CacheStrategy.NO_CACHE
 * and return the raw ResponseBody.
 */
package fr.zenberel.modules.inform.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.inform.core.model.InformConfiguration
import fr.zenberel.modules.inform.core.rest.dto.GetSheetsDTO
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO
import fr.zenberel.modules.inform.core.rest.dto.UpdateStatusDto

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

class InformRepository : BaseRepository<InformService>(InformService::class.java, ApiServiceBuilder()) {
    fun getConfiguration(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<InformConfiguration>) {
        makeCallWithResultDTOResponse(service.getConfiguration(sourceId), maxCache, callback)
    }

    fun getSheets(dto: GetSheetsDTO, maxCache: Int, callback: ApiCache.Callback<ArrayList<SheetDTO>>) {
        makeCallWithResultDTOResponse(service.getSheets(dto), maxCache, callback)
    }

    fun getSheetsSecurely(dto: GetSheetsDTO, maxCache: Int, callback: ApiCache.Callback<ArrayList<SheetDTO>>) {
        makeCallWithResultDTOResponse(service.getSheetsSecurely(dto), maxCache, callback)
    }

    /**
     * Builds one multipart request: a single "issue" part holding the JSON, then one "images" part
     * per file in list order. An empty images list sends only the JSON part.
     */
    fun reportIssue(sourceId: Long, json: String, images: List<File>, callback: ApiCache.Callback<ResponseBody>) {
        val files: ArrayList<MultipartBody.Part> = ArrayList()

        // toByteArray encodes as UTF-8; offset 0 and length it.size send the whole array, so a
        // 250-byte JSON gives a 250-byte part.
        json.toByteArray().let {
            val body: RequestBody = it.toRequestBody(MultipartBody.FORM, 0, it.size)
            files.add(MultipartBody.Part.createFormData("issue", "issue.json", body))
        }

        for (img in images) {
            // Every image reuses the field name "images" and keeps its own file name as the part's
            // filename.
            val body = img.asRequestBody(MultipartBody.FORM)
            files.add(MultipartBody.Part.createFormData("images", img.name, body))
        }

        makeCall(service.reportIssue(sourceId, files), CacheStrategy.NO_CACHE, callback)
    }

    fun updateStatus(sheetUid: String, userUid: String, status: String, callback: ApiCache.Callback<ResponseBody>) {
        makeCall(service.updateStatus(sheetUid, UpdateStatusDto(userUid, status)), CacheStrategy.NO_CACHE, callback)
    }
}
