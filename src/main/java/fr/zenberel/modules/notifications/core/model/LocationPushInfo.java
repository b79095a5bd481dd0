/*
 * Push payload that adds a list of zone ids to the common fields.
 */
package fr.zenberel.modules.notifications.core.model;

import java.util.List;

public class LocationPushInfo extends CommonPushInfo {

    private final List<Long> zones;

    public LocationPushInfo(String deviceUid, String uid, boolean beta, List<Long> zones) {
        super(deviceUid, uid, beta);
        this.zones = zones;
    }

    public List<Long> getZones() {
        return zones;
    }

}
