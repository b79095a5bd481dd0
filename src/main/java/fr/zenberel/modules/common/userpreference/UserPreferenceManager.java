/*
 * Sends the user's dashboard widget customizations and favorites once to the first configured
 * source exposing NotificationInterface. A boolean kept in Hawk under CUSTOMIZATION_SAVED records
 * that a send was started. sendCustomization sets the flag on the calling thread and then gathers
 * and sends the data on a new background thread. The flag goes back to false only when the send
 * reports failure, so a later call retries. forceCustomizationSend clears the flag first so that a
 * send always starts.
 */
package fr.zenberel.modules.common.userpreference;

import android.content.Context;

import androidx.collection.SparseArrayCompat;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.moduleNotification.NotificationInterface;
import fr.zenberel.modules.common.modules.moduleNotification.model.FavoriteCustomizationInformation;
import fr.zenberel.modules.common.modules.moduleNotification.model.WidgetCustomizationInformation;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;

public class UserPreferenceManager {
    private static final String CUSTOMIZATION_SAVED = "CUSTOMIZATION_SAVED";

    private static UserPreferenceManager instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static UserPreferenceManager getInstance() {
        if (instance == null)
            instance = new UserPreferenceManager();

        return instance;
    }

    public void sendCustomization(final Context context) {
        // The key is absent on first run, so the default false lets the first call send.
        Boolean hasBeenSent = Hawk.get(CUSTOMIZATION_SAVED, false);
        if (!hasBeenSent) {

            // Dashboards are read on the calling thread; the background thread only walks this
            // captured collection.
            final SparseArrayCompat<Dashboard> dashboards = DashboardManager.getInstance().getDashboards();
            // Set before the thread starts, so a second call made while a send is in flight
            // returns without starting another thread.
            Hawk.put(CUSTOMIZATION_SAVED, true);

            Thread t = new Thread() {
                @Override
                public void run() {
                    List<WidgetCustomizationInformation> widgetList = new ArrayList<>();
                    // Walks indices from size down to 1, so widgets are added in reverse key
                    // order; only dashboards in EDIT customization mode contribute.
                    for (int i = dashboards.size(); i > 0; i--) {
                        Dashboard d = dashboards.valueAt(i - 1);
                        if (d.getConfiguration().customization == DashboardCustomization.EDIT) {
                            widgetList.addAll(d.getAllVisibleWidgetCustomization(context));
                        }
                    }

                    List<FavoriteCustomizationInformation> favoriteList = new ArrayList<>();
                    for (BaseItem item : FavoriteManager.getFavorites()) {
                        // Favorites without a type are skipped because the type supplies the key
                        // sent with the id.
                        if (item.getType() != null) {
                            favoriteList.add(new FavoriteCustomizationInformation(item.getType().getKey(), String.valueOf(item.getId())));
                        }
                    }

                    Source notificationSource = Config.getInstance().getFirstSourceWithInterface(NotificationInterface.class);
                    // With no notification source nothing is sent and the flag stays true, so
                    // later calls do nothing until forceCustomizationSend.
                    if (notificationSource != null)
                        ((NotificationInterface)notificationSource.getFactory()).sendDashboardsPushInfo(context, widgetList, favoriteList, new ApiCache.Callback<ResponseBody>() {
                            @Override
                            public void onDataRetrieved(ResponseBody data, DateTime oldestResultDate, boolean restored, Exception e) {
                                // Nothing
                            }

                            @Override
                            public void onDataNotRetrieved(Exception e) {
                                Logger.warn("", e);
                                // Clearing the flag makes the next sendCustomization call retry
                                // the whole send.
                                Hawk.put(CUSTOMIZATION_SAVED, false);
                            }
                        });
                }
            };
            t.start();
        }
    }

    public void forceCustomizationSend(final Context context) {
        Hawk.put(CUSTOMIZATION_SAVED, false);
        sendCustomization(context);
    }
}
