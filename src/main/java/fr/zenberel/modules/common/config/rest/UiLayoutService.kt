/*
 * Declares the GET for the design layouts of the theme with the given id, parsed straight into
 * UiLayouts.
 */
package fr.zenberel.modules.common.config.rest

import fr.zenberel.modules.common.widget.model.UiLayouts
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface UiLayoutService {
    @GET("theme/{id}/application/0/design")
    fun getUiLayouts(@Path("id") id: Long): Call<UiLayouts>
}
