/*
 * Wraps the NotificationService calls for push categories, messages, zones and mobile-user
 * updates, passing each one through the base repository with a cache limit. Reading categories,
 * the message list or a single message is synchronous: the payload is returned directly and
 * exceptions reach the caller. The other methods deliver their results through an ApiCache
 * callback. Categories, messages and registration take the app id from Config.getInstance(), zones
 * take it from ConfigLoaderManager, and the three mobile-user posts send no id.
 */
package fr.zenberel.modules.notifications.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.ConfigLoaderManager
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.notifications.core.model.AppsPushInfo
import fr.zenberel.modules.notifications.core.model.DashboardsPushInfo
import fr.zenberel.modules.notifications.core.model.LocationPushInfo
import fr.zenberel.modules.notifications.core.model.NotificationCategory
import fr.zenberel.modules.notifications.core.model.NotificationMessage
import fr.zenberel.modules.notifications.core.model.RegistrationPushInfo
import fr.zenberel.modules.notifications.core.model.Zone
import okhttp3.ResponseBody

class NotificationRepository : BaseRepository<NotificationService>(NotificationService::class.java,
        ApiServiceBuilder()) {

    @Throws(Exception::class)
    fun getPushCategories(maxCache: Int): List<NotificationCategory> {
        // The result is cast to the method's return type. The return inside apply's inline block
        // exits getPushCategories itself, so the function never falls through without a value.
        makeSyncCallWithResultDTOResponse(service.getPushCategories(Config.getInstance().id), maxCache).apply {
            return this as List<NotificationCategory>
        }
    }

    fun getZones(maxCache: Int, callback: ApiCache.Callback<List<Zone>>) {
        makeCallWithResultDTOResponse(service.getZones(ConfigLoaderManager.getAppId()), maxCache, callback)
    }

    @Throws(Exception::class)
    fun getPushMessages(maxCache: Int): List<NotificationMessage> {
        makeSyncCallWithResultDTOResponse(service.getPushMessages(Config.getInstance().id), maxCache).apply {
            return this as List<NotificationMessage>
        }
    }

    @Throws(Exception::class)
    fun getPushMessage(id: Long, maxCache: Int): NotificationMessage {
        makeSyncCallWithResultDTOResponse(service.getPushMessage(Config.getInstance().id, id), maxCache).apply {
            return this as NotificationMessage
        }
    }

    fun register(pushInfo: RegistrationPushInfo, maxCache: Int, callback: ApiCache.Callback<ResponseBody>) {
        // Registration is keyed by the app id. It yields the raw ResponseBody rather than a
        // ResultDTO, so it uses makeCall instead of the ResultDTO helper, as do the three send
        // methods below.
        makeCall(service.register(Config.getInstance().id, pushInfo), maxCache, callback)
    }

    fun sendAppsPushInfo(pushInfo: AppsPushInfo, maxCache: Int, callback: ApiCache.Callback<ResponseBody>) {
        makeCall(service.sendAppsPushInfo(pushInfo), maxCache, callback)
    }

    fun sendLocationPushInfo(pushInfo: LocationPushInfo, maxCache: Int, callback: ApiCache.Callback<ResponseBody>) {
        makeCall(service.sendLocationPushInfo(pushInfo), maxCache, callback)
    }

    fun sendDashboardsPushInfo(pushInfo: DashboardsPushInfo, maxCache: Int, callback: ApiCache.Callback<ResponseBody>) {
        makeCall(service.sendDashboardsPushInfo(pushInfo), maxCache, callback)
    }

}
