package fr.zenberel.modules.dynamic;

import fr.zenberel.modules.common.config.ClientConfig;

public final class BuildConfig {

    /**
     * Android package name of the project.
     */
    public static final String LIBRARY_PACKAGE_NAME = "fr.zenberel.modules.dynamic";

    public static final boolean DEBUG = false;

    /**
     * App Id associated with the application
     */
    public static final Integer APP_ID = 113;

    /**
     * Parent app Id of the application
     */
    public static final Integer PARENT_APP_ID = 0;

    /**
     * Customer type
     */
    public static final ClientConfig.CustomerType CUSTOMER_TYPE = ClientConfig.CustomerType.CITY;

    /**
     * Web service root URL
     */
    public static final String ZENBEREL_ROOT_URL = "https://api.example/api";

    /**
     * Default distance unit
     */
    public static final ClientConfig.DistanceUnit DEFAULT_DISTANCE_UNIT = ClientConfig.DistanceUnit.METRIC;

    /**
     * Default temperature unit
     */
    public static final ClientConfig.TemperatureUnit DEFAULT_TEMPERATURE_UNIT = ClientConfig.TemperatureUnit.CELSIUS;

    /**
     * Resort area
     */
    public static final ClientConfig.ResortArea SKIPLUS_RESORT_AREA = ClientConfig.ResortArea.EU;

    /**
     * Resort id
     */
    public static final Integer SKIPLUS_RESORT_ID = PARENT_APP_ID;

    /**
     * Whether background tracking is enabled
     */
    public static final Boolean SKIPLUS_BACKGROUND_TRACKING_ENABLED = false;

    public static final String BUILD_TYPE = "release";

}
