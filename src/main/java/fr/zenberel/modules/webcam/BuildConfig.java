package fr.zenberel.modules.webcam;

import fr.zenberel.modules.common.config.ClientConfig;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static Integer APP_ID = 113;
  public final static String ZENBEREL_ROOT_URL = "https://api.vendor.example/app/api";
  public final static ClientConfig.CustomerType CUSTOMER_TYPE = ClientConfig.CustomerType.CITY;
  public final static ClientConfig.DistanceUnit DEFAULT_DISTANCE_UNIT = ClientConfig.DistanceUnit.METRIC;
  public final static ClientConfig.TemperatureUnit DEFAULT_TEMPERATURE_UNIT = ClientConfig.TemperatureUnit.CELSIUS;
  public final static Integer PARENT_APP_ID = 0;
  public final static Boolean SKIPLUS_BACKGROUND_TRACKING_ENABLED = false;
  public final static ClientConfig.ResortArea SKIPLUS_RESORT_AREA = ClientConfig.ResortArea.EU;
  public final static Integer SKIPLUS_RESORT_ID = BuildConfig.PARENT_APP_ID;
  public final static String BUILD_TYPE = "release";
  public final static String LIBRARY_PACKAGE_NAME = "fr.zenberel.modules.webcam";
}
