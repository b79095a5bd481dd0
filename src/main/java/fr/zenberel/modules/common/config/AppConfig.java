/*
 * Holds three feature flags fixed at construction. Geo-push support also reads the global
 * ClientConfig, so ClientConfig.set must have run before it is queried.
 */
package fr.zenberel.modules.common.config;

public class AppConfig {

    private final boolean geoPush;
    private final boolean dynamicIcon;
    private final boolean backgroundTrackingEnabled;

    AppConfig(boolean geoPush, boolean dynamicIcon, boolean backgroundTrackingEnabled) {
        this.geoPush = geoPush;
        this.dynamicIcon = dynamicIcon;
        this.backgroundTrackingEnabled = backgroundTrackingEnabled;
    }

    /**
     * Returns false on kiosk platforms even when the flag is set, and throws if ClientConfig has
     * not been initialized yet.
     */
    public boolean isGeoPushSupport() {
        return geoPush && !ClientConfig.getInstance().isKiosk();
    }

    public boolean isDynamicIcon() {
        return dynamicIcon;
    }

    public boolean isBackgroundTrackingEnabled() {
        return backgroundTrackingEnabled;
    }
}
