package fr.zenberel.app;

import fr.zenberel.modules.common.config.ClientConfig;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String FLAVOR = "mobile";

  public static final String APPLICATION_ID = "com.zenberel.bouraysurjuine";

  /**
   * Version name of the application.
   */
  public static final String VERSION_NAME = "4.0";

  /**
   * Version code of the application.
   *
   * Integer based on a date in yyyymmddhh format (10 digits).
   */
  public static final int VERSION_CODE = 2024012314;

  /**
   * AppId of the application.
   *
   * Identifies the current client.
   */
  public static final Integer APP_ID = 113;

  /**
   * Customer type of the application.
   */
  public static final fr.zenberel.modules.common.config.ClientConfig.CustomerType CUSTOMER_TYPE = fr.zenberel.modules.common.config.ClientConfig.CustomerType.CITY;

  /**
   * Default distance unit.
   */
  public static final fr.zenberel.modules.common.config.ClientConfig.DistanceUnit DEFAULT_DISTANCE_UNIT = fr.zenberel.modules.common.config.ClientConfig.DistanceUnit.METRIC;

  /**
   * Default temperature unit.
   */
  public static final fr.zenberel.modules.common.config.ClientConfig.TemperatureUnit DEFAULT_TEMPERATURE_UNIT = fr.zenberel.modules.common.config.ClientConfig.TemperatureUnit.CELSIUS;

  /**
   * Deployment of the application.
   */
  public static final fr.zenberel.modules.common.config.ClientConfig.Deployment DEPLOYMENT = fr.zenberel.modules.common.config.ClientConfig.Deployment.LIVE;

  /**
   * Identifies a parent application.
   */
  public static final Integer PARENT_APP_ID = 0;

  /**
   * Platform metadata of the application.
   */
  public static final fr.zenberel.modules.common.config.ClientConfig.Platform PLATFORM = fr.zenberel.modules.common.config.ClientConfig.Platform.MOBILE;

  /**
   * Enables SkiPlus background tracking for the application.
   */
  public static final Boolean SKIPLUS_BACKGROUND_TRACKING_ENABLED = false;

  /**
   * Resort area for SkiPlus.
   */
  public static final fr.zenberel.modules.common.config.ClientConfig.ResortArea SKIPLUS_RESORT_AREA = fr.zenberel.modules.common.config.ClientConfig.ResortArea.EU;

  /**
   * Resort on which the SkiPlus module operates.
   */
  public static final Integer SKIPLUS_RESORT_ID = BuildConfig.PARENT_APP_ID;

  /**
   * Root URL of the API.
   */
  public static final String ZENBEREL_ROOT_URL = "https://appli.example/api";
}
