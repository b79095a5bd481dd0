/*
 * Declares the Retrofit endpoints for the Inform module. Each {placeholder} in a relative path is
 * filled from the matching @Path argument, and @Body DTOs go through the converter set up by the
 * service builder. Sheet queries are POSTs carrying a GetSheetsDTO, with a plain and a /secure
 * variant that return the same result type.
 */
package fr.zenberel.modules.inform.core.rest

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.inform.core.model.InformConfiguration
import fr.zenberel.modules.inform.core.rest.dto.GetSheetsDTO
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO
import fr.zenberel.modules.inform.core.rest.dto.UpdateStatusDto

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface InformService {
    @GET("moduleinform/{sourceId}")
    fun getConfiguration(@Path("sourceId") sourceID: Long?): Call<ResultDTO<InformConfiguration>>

    @POST("signalements")
    fun getSheets(@Body dto: GetSheetsDTO): Call<ResultDTO<ArrayList<SheetDTO>>>

    @POST("signalements/secure")
    fun getSheetsSecurely(@Body dto: GetSheetsDTO): Call<ResultDTO<ArrayList<SheetDTO>>>

    @Multipart
    @POST("moduleinform/{sourceId}/inform")
    fun reportIssue(@Path("sourceId") sourceId: Long, @Part files: List<MultipartBody.Part>): Call<ResponseBody>

    @POST("signalements/update/{sheetUid}")
    fun updateStatus(@Path("sheetUid") sheetUid: String, @Body dto: UpdateStatusDto): Call<ResponseBody>
}
