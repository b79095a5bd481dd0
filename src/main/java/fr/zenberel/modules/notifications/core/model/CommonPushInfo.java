/*
 * Base push payload holding deviceUid, uid and a beta flag. The constructor is package-private, so
 * only classes in this package can call it.
 */
package fr.zenberel.modules.notifications.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommonPushInfo {

    private final String deviceUid;
    private final String uid;
    private final boolean beta;

    CommonPushInfo(String deviceUid, String uid, boolean beta) {
        this.deviceUid = deviceUid;
        this.uid = uid;
        this.beta = beta;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isBeta() {
        return beta;
    }

    /**
     * Annotated so that Jackson writes these as properties; both return the constant ANDROID.
     */
    @JsonProperty
    public String getModel() {
        return "ANDROID";
    }

    @JsonProperty
    public String getPlatform() {
        return "ANDROID";
    }
}
