/*
 * Immutable description of the client app build, kept as a process-wide singleton. Startup code
 * passes an instance to set, and later code reads it through getInstance, which throws until then.
 * Units, customer type, resort area, platform, run mode and deployment are stored as enums. Apart
 * from the deployment and platform getters, they are exposed only through boolean predicates.
 */
package fr.zenberel.modules.common.config;

public class ClientConfig {

    public enum TemperatureUnit {
        CELSIUS,
        FAHRENHEIT
    }

    public enum DistanceUnit {
        METRIC,
        IMPERIAL
    }

    public enum CustomerType {
        CITY,
        MOUNTAIN
    }

    public enum ResortArea {
        EU,
        US
    }

    public enum Platform {
        MOBILE,
        KIOSK
    }

    public enum Deployment {
        DEV,
        BETA,
        LIVE
    }

    public enum Mode {
        APP,
        SDK
    }

    /**
     * Stores every argument as given, without validation. If an enum argument is null, the
     * equality predicates on that field return false, while isBeta returns true.
     */
    public ClientConfig(int parentAppId,
                        int appId,
                        String rootUrl,
                        CustomerType customerType,
                        int skiPlusResortId,
                        boolean skiPlusBackgroundTrackingEnabled,
                        ResortArea skiPlusResortArea,
                        DistanceUnit defaultDistanceUnit,
                        TemperatureUnit defaultTemperatureUnit,
                        Mode runMode,
                        Platform platform,
                        Deployment deployment) {

        this.parentAppId = parentAppId;
        this.appId = appId;
        this.rootUrl = rootUrl;
        this.customerType = customerType;
        this.skiPlusResortId = skiPlusResortId;
        this.skiPlusBackgroundTrackingEnabled = skiPlusBackgroundTrackingEnabled;
        this.skiPlusResortArea = skiPlusResortArea;
        this.defaultDistanceUnit = defaultDistanceUnit;
        this.defaultTemperatureUnit = defaultTemperatureUnit;
        this.runMode = runMode;
        this.platform = platform;
        this.deployment = deployment;
    }

    public final int parentAppId;

    public final int appId;

    public final String rootUrl;

    private final CustomerType customerType;

    /**
     * Zero means the app is not tied to a resort, which is what isNotResort tests.
     */
    public final int skiPlusResortId;

    public final boolean skiPlusBackgroundTrackingEnabled;

    private final ResortArea skiPlusResortArea;

    private final DistanceUnit defaultDistanceUnit;

    private final TemperatureUnit defaultTemperatureUnit;

    private final Mode runMode;

    private final Platform platform;

    private final Deployment deployment;

    public boolean isDefaultTemperatureUnitCelsius() {
        return defaultTemperatureUnit == TemperatureUnit.CELSIUS;
    }

    public boolean isDefaultDistanceUnitMetric() {
        return defaultDistanceUnit == DistanceUnit.METRIC;
    }

    public boolean isCustomerTypeMountain() {
        return customerType == CustomerType.MOUNTAIN;
    }

    public boolean isSDKMode() {
        return runMode == Mode.SDK;
    }

    public boolean isNotResort() {
        return skiPlusResortId == 0;
    }

    /**
     * True for both DEV and BETA, so isDev implies isBeta.
     */
    public boolean isBeta() {
        return deployment != Deployment.LIVE;
    }

    public boolean isDev() {
        return deployment == Deployment.DEV;
    }

    public boolean isKiosk() {
        return platform == Platform.KIOSK;
    }

    public boolean isAppEU() {
        return skiPlusResortArea == ResortArea.EU;
    }

    public boolean isAppUS() {
        return skiPlusResortArea == ResortArea.US;
    }

    public boolean isBackgroundTrackingEnabled() {
        return skiPlusBackgroundTrackingEnabled;
    }

    public Deployment getDeployment() {
        return deployment;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * set replaces the instance on each call and accepts null, which makes getInstance throw
     * again.
     */
    private static ClientConfig instance;

    public static void set(ClientConfig config) {
        ClientConfig.instance = config;
    }

    /**
     * Fails fast instead of returning null, so callers such as AppConfig.isGeoPushSupport and
     * ConfigLoaderManager.getAppId throw when used before set.
     */
    public static ClientConfig getInstance() {
        if (ClientConfig.instance == null) {
            throw new RuntimeException("Client Configuration not initialized");
        }
        return ClientConfig.instance;
    }
}
