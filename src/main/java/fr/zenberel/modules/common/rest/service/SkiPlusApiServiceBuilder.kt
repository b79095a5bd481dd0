/*
 * Builds services against one of two fixed regional API roots and asks the server to close each
 * connection.
 */
package fr.zenberel.modules.common.rest.service

import fr.zenberel.modules.common.config.ClientConfig
import okhttp3.Request

class SkiPlusApiServiceBuilder : AbstractServiceBuilder(skiPlusApiRoot) {

    override fun addHeaders(builder: Request.Builder) {
        super.addHeaders(builder)
        builder.addHeader("Connection", "Close")
    }

    companion object {
        private const val SKI_PLUS_API_ROOT_FR = "https://eu.service.example/api-ws/ws/"
        private const val SKI_PLUS_API_ROOT_US = "https://us.service.example/api-ws/ws/"
        /**
         * Computed once when the companion initialises, so changing isAppUS later does not switch
         * roots.
         */
        val skiPlusApiRoot: String =
            if (ClientConfig.getInstance().isAppUS) SKI_PLUS_API_ROOT_US else SKI_PLUS_API_ROOT_FR
    }
}
