package fr.zenberel.modules.notifications.core.model;

import fr.zenberel.modules.common.modules.moduleNotification.model.FavoriteCustomizationInformation;
import fr.zenberel.modules.common.modules.moduleNotification.model.WidgetCustomizationInformation;

import java.util.List;

/**
 * Push payload carrying an app id and the tile and favorite customization lists, on top of the
 * common fields.
 */
public class DashboardsPushInfo extends CommonPushInfo {

    /**
     * These fields are public and final and also have getters. The lists are stored as the
     * references passed in, with no copy made.
     */
    public final long appId;
    public final List<WidgetCustomizationInformation> tiles;
    public final List<FavoriteCustomizationInformation> favorites;

    public DashboardsPushInfo(String deviceUid, String uid, boolean beta, long appId, List<WidgetCustomizationInformation> tiles, List<FavoriteCustomizationInformation> favorites) {
        super(deviceUid, uid, beta);
        this.appId = appId;
        this.tiles = tiles;
        this.favorites = favorites;
    }

    public long getAppId() {
        return appId;
    }

    public List<WidgetCustomizationInformation> getTiles() {
        return tiles;
    }

    public List<FavoriteCustomizationInformation> getFavorites() {
        return favorites;
    }

}
