/*
 * Wraps the mail endpoint so that callers pass a plain string and receive the raw response body
 * through a callback.
 */
package fr.zenberel.modules.common.mail

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import okhttp3.ResponseBody

class MailService : BaseRepository<MailRepository>(
    MailRepository::class.java,
    ApiServiceBuilder()
) {

    fun sendMail(dataId: Long, mail: String, callback: ApiCache.Callback<ResponseBody>) {
        // The string is wrapped in a MailDTO, and the call goes to makeCall with the NO_CACHE
        // strategy.
        makeCall(service.sendMail(dataId, MailDTO(mail)), CacheStrategy.NO_CACHE, callback)
    }
}
