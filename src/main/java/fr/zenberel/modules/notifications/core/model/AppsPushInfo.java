/*
 * Push payload that adds a list of integer app ids to the common deviceUid, uid and beta fields.
 */
package fr.zenberel.modules.notifications.core.model;

import java.util.List;

public class AppsPushInfo extends CommonPushInfo {

    private final List<Integer> apps;

    public AppsPushInfo(String deviceUid, String uid, boolean beta, List<Integer> apps) {
        super(deviceUid, uid, beta);
        this.apps = apps;
    }

    public List<Integer> getApps() {
        return apps;
    }
}
