package fr.zenberel.modules.common.config;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.rest.DataXmlRepository;
import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;

/**
 * Loads the app configuration from one of three sources: a cached copy of a previously downloaded
 * data XML, a fresh download, or an XML bundled in the APK assets. It also records in Hawk storage
 * which app id should be used. Each load starts on a new Thread, so callers must not assume
 * callbacks arrive on the main thread. When a parsed config names a different production id and no
 * id is forced, the loader repeats the load with that id. If that second load fails, it falls back
 * to the first config.
 */
public class ConfigLoaderManager {

    private static final String CURRENT_VERSION_ID = "CURRENT_VERSION_ID";
    private static final String FORCED_VERSION_ID = "FORCED_VERSION_ID";
    private static final String FORCED_VERSION_TIMESTAMP = "FORCED_VERSION_TIMESTAMP";
    /**
     * Stores how many of the one-time migrations in fixOldIdUsage have already run.
     */
    private static final String FIX_OLD_ID_USAGE_VERSION = "FIX_OLD_USAGE_VERSION";

    private final Context context;

    private final DataXmlRepository repository;

    public interface OnConfigurationLoaded {
        void onConfigurationLoaded(Config config);

        void onConfigurationError();
    }

    public ConfigLoaderManager(Context context) {
        this.context = context;
        repository = new DataXmlRepository();
    }

    /**
     * Reads the cached download for appId. Any failure to retrieve or parse it falls back to
     * loadCompileConfig with the same id, so an error reaches the callback only when the bundled
     * asset also cannot be loaded.
     */
    public void loadLocalConfig(int appId, OnConfigurationLoaded callback) {
        new Thread() {
            @Override
            public void run() {
                Logger.debug("Load previously downloaded config (appId:" + appId + ")");
                repository.getDataXmlFromCache(appId, new ApiCache.Callback<InputStream>() {
                    @Override
                    public void onDataRetrieved(InputStream inputStream, DateTime download, boolean fromCache, Exception error) {
                        Config configData = Config.newInstance();
                        try {
                            configData.loadData(appId, inputStream, context);
                            // Example: the cached config for id 12 names production id 15, so the
                            // config for 15 is loaded. If that fails, the config already parsed
                            // for 12 is delivered instead.
                            if (!isAppIdForced() && configData.getProductionId() != appId) {
                                // Try to retrieve the newly defined appId
                                loadLocalConfig(configData.getProductionId(), new OnConfigurationLoaded() {
                                    @Override
                                    public void onConfigurationLoaded(final Config configData) {
                                        callback.onConfigurationLoaded(configData);
                                    }

                                    @Override
                                    public void onConfigurationError() {
                                        callback.onConfigurationLoaded(configData);
                                    }
                                });
                            } else {
                                callback.onConfigurationLoaded(configData);
                            }
                        } catch (Throwable e) {
                            Logger.warn("Failed to load local config", e);
                            loadCompileConfig(appId, callback);
                        }
                    }

                    @Override
                    public void onDataNotRetrieved(Exception error) {
                        loadCompileConfig(appId, callback);
                    }
                });
            }
        }.start();
    }

    /**
     * When reload is true, passes 0 as the cache strategy, and ASYNC_IF_NEEDED otherwise. Unlike
     * loadLocalConfig, a retrieval or parse failure goes straight to onConfigurationError, with no
     * asset fallback.
     */
    public void downloadConfig(int appId, boolean reload, OnConfigurationLoaded callback) {
        new Thread() {
            @Override
            public void run() {
                Logger.debug("Download new config (appId:" + appId + ")");
                repository.getDataXml(appId,
                        reload ? 0 : CacheStrategy.ASYNC_IF_NEEDED,
                        new ApiCache.Callback<InputStream>() {
                            @Override
                            public void onDataRetrieved(InputStream inputStream, DateTime download, boolean fromCache, Exception error) {
                                Config configData = Config.newInstance();
                                try {
                                    configData.loadData(appId, inputStream, context);
                                    int newAppId = configData.getProductionId();
                                    // Follows the same redirect rule as loadLocalConfig and keeps
                                    // the reload flag for the new id.
                                    if (!isAppIdForced() && newAppId != appId) {
                                        // Try to retrieve the newly defined appId
                                        downloadConfig(newAppId, reload, new OnConfigurationLoaded() {
                                            @Override
                                            public void onConfigurationLoaded(final Config configData) {
                                                callback.onConfigurationLoaded(configData);
                                            }

                                            @Override
                                            public void onConfigurationError() {
                                                // Use the previous downloaded configuration
                                                callback.onConfigurationLoaded(configData);
                                            }
                                        });
                                    } else {
                                        callback.onConfigurationLoaded(configData);
                                    }
                                } catch (Exception e) {
                                    Logger.warn("Failed to load downloaded config", e);
                                    callback.onConfigurationError();
                                }
                            }

                            @Override
                            public void onDataNotRetrieved(Exception error) {
                                callback.onConfigurationError();
                            }
                        });
            }
        }.start();
    }

    /**
     * Reads assets/data_<appId>.xml, for example data_42.xml for id 42. It never follows a
     * production-id redirect.
     */
    public void loadCompileConfig(int appId, OnConfigurationLoaded callback) {
        new Thread() {
            @Override
            public void run() {
                Logger.debug("Load compile config (appId:" + appId + ")");
                String dataPath = "data_" + appId + ".xml";
                Config configData = Config.newInstance();

                try {
                    InputStream xmlContent = context.getAssets().open(dataPath);
                    configData.loadData(appId, xmlContent, context);
                    callback.onConfigurationLoaded(configData);
                } catch (IOException e) {
                    Logger.warn("No asset " + dataPath, e);
                    callback.onConfigurationError();
                } catch (Exception e) {
                    Logger.warn("Can't load new configuration", e);
                    callback.onConfigurationError();
                }
            }
        }.start();
    }

    /**
     * loadLocalConfig errors only when the bundled asset also fails. So a download, using the
     * non-reload cache strategy, is attempted only when neither the cached nor the bundled config
     * could be loaded.
     */
    public void loadLocalOrTryToDownloadConfig(int appId, final OnConfigurationLoaded callback) {
        loadLocalConfig(appId, new OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded(Config configData) {
                callback.onConfigurationLoaded(configData);
            }

            @Override
            public void onConfigurationError() {
                downloadConfig(appId, false, new OnConfigurationLoaded() {
                    @Override
                    public void onConfigurationLoaded(Config configData) {
                        callback.onConfigurationLoaded(configData);
                    }

                    @Override
                    public void onConfigurationError() {
                        callback.onConfigurationError();
                    }
                });
            }
        });
    }

    /**
     * Skipped while a forced id is active, so the override is not overwritten. Also skips the
     * write when the id already equals the stored id or the build's ClientConfig appId.
     */
    public static void setAppId(int appId) {
        if (!isAppIdForced()
                && appId != getAppId()) {
            Hawk.put(CURRENT_VERSION_ID, appId);
        }
    }

    public static void forceAppId(int appId) {
        // The override is valid until the start of the next day
        Hawk.put(FORCED_VERSION_TIMESTAMP, DateTime.now().plusDays(1).withMillisOfDay(0).getMillis());
        Hawk.put(FORCED_VERSION_ID, appId);
    }

    public static boolean isAppIdForced() {
        // With no stored timestamp, the default 0 is the epoch, which is in the past, so no id is
        // forced.
        DateTime datetime = new DateTime(Hawk.get(FORCED_VERSION_TIMESTAMP, 0L));
        return DateTime.now().isBefore(datetime);
    }

    /**
     * When forced, returns the forced id, or 0 if none is stored. Otherwise returns the last id
     * set by setAppId, falling back to the build's ClientConfig appId, which requires ClientConfig
     * to be initialized.
     */
    public static int getAppId() {
        if (isAppIdForced()) {
            return Hawk.get(FORCED_VERSION_ID, 0);
        } else {
            return Hawk.get(CURRENT_VERSION_ID, ClientConfig.getInstance().appId);
        }
    }

    /**
     * Leaves FORCED_VERSION_TIMESTAMP in place. Until it expires, isAppIdForced stays true and
     * getAppId returns the default 0 for the deleted forced id.
     */
    public static void clearAppIds() {
        Hawk.delete(FORCED_VERSION_ID);
        Hawk.delete(CURRENT_VERSION_ID);
    }

    /**
     * Runs versioned one-time migrations of the stored ids. Each step runs only when the stored
     * version is below its number, and the version is then set to 2, so later calls do nothing.
     * Step 2 requires ClientConfig to be initialized.
     */
    public static void fixOldIdUsage() {
        int version = Hawk.get(FIX_OLD_ID_USAGE_VERSION, 0);
        if (version < 1) {
            // v1: remove forced timestamp if it expires later than the start of the next day
            DateTime datetime = new DateTime(Hawk.get(FORCED_VERSION_TIMESTAMP, 0L));
            // The next midnight is the latest expiry forceAppId can set, so any later timestamp is
            // removed, which ends that override at once.
            if (datetime.isAfter(DateTime.now().plusDays(1).withMillisOfDay(0))) {
                Hawk.delete(FORCED_VERSION_TIMESTAMP);
            }
        }
        if (version < 2) {
            // v2: remove current app id if parentAppId is not defined
            if (ClientConfig.getInstance().parentAppId == 0) {
                Hawk.delete(CURRENT_VERSION_ID);
            }
        }
        Hawk.put(FIX_OLD_ID_USAGE_VERSION, 2);
    }
}
