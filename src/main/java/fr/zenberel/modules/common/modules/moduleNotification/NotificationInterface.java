/*
 * Lets other modules send dashboard customization to the notification module: widget values for
 * each tile plus favourites. The outcome comes back through an ApiCache.Callback typed on okhttp's
 * raw ResponseBody.
 */
package fr.zenberel.modules.common.modules.moduleNotification;

import android.content.Context;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.modules.BaseModuleInterface;
import fr.zenberel.modules.common.modules.moduleNotification.model.FavoriteCustomizationInformation;
import fr.zenberel.modules.common.modules.moduleNotification.model.WidgetCustomizationInformation;

import java.util.List;

import okhttp3.ResponseBody;

public interface NotificationInterface extends BaseModuleInterface {

    /**
     * Both lists travel in one call, and the caller gets the unparsed response body rather than a
     * model.
     */
    void sendDashboardsPushInfo(Context ctxt,
                                List<WidgetCustomizationInformation> widgetCustomizationInformations,
                                List<FavoriteCustomizationInformation> favoriteCustomizationInformations,
                                final ApiCache.Callback<ResponseBody> callback);

}
