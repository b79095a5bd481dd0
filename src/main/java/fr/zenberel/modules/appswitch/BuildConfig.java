package fr.zenberel.modules.appswitch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String LIBRARY_PACKAGE_NAME = "fr.zenberel.modules.appswitch";
    public static final String ZENBEREL_ROOT_URL = "https://api.example/service/api";
    public static final java.lang.Integer APP_ID = 113;
    public static final fr.zenberel.modules.common.config.ClientConfig.CustomerType CUSTOMER_TYPE = fr.zenberel.modules.common.config.ClientConfig.CustomerType.CITY;
    public static final fr.zenberel.modules.common.config.ClientConfig.DistanceUnit DEFAULT_DISTANCE_UNIT = fr.zenberel.modules.common.config.ClientConfig.DistanceUnit.METRIC;
    public static final fr.zenberel.modules.common.config.ClientConfig.TemperatureUnit DEFAULT_TEMPERATURE_UNIT = fr.zenberel.modules.common.config.ClientConfig.TemperatureUnit.CELSIUS;
    public static final java.lang.Integer PARENT_APP_ID = 0;
    public static final java.lang.Boolean SKIPLUS_BACKGROUND_TRACKING_ENABLED = false;
    public static final fr.zenberel.modules.common.config.ClientConfig.ResortArea SKIPLUS_RESORT_AREA = fr.zenberel.modules.common.config.ClientConfig.ResortArea.EU;
    public static final java.lang.Integer SKIPLUS_RESORT_ID = PARENT_APP_ID;
}
