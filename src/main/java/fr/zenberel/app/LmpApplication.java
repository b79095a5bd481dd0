/*
 * Sets up process-wide services when the application starts: client configuration, Joda time
 * zones, Hawk storage, locale, crash reporting outside dev mode, Timber logging, cache, settings
 * defaults, Picasso, location, Lottie, analytics and finally each registered module factory. The
 * order matters because later steps read ClientConfig through getInstance, and factories run only
 * once everything before them is ready. onTerminate disconnects the location client and closes the
 * cache database, and attachBaseContext installs MultiDex before onCreate runs.
 */
package fr.zenberel.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.app.analytics.FirebaseAnalyticsService;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.userpreference.HawkJacksonParser;
import fr.zenberel.modules.common.utils.CountUtils;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.LottieUtil;
import fr.zenberel.modules.common.utils.NotificationUtils;

import java.util.Collection;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class LmpApplication extends Application {


    /**
     * Set to true in onCreate right after the client configuration is stored.
     */
    public boolean appLaunched = false;

    /**
     * Must be non-null by the time onCreate calls initDefaultValues, and locationManager by the
     * time connectLocationClient and onTerminate use it.
     */
    SettingsManager settingsManager;

    LocationManager locationManager;


    @Override
    public void onCreate() {
        super.onCreate();
        NotificationUtils.createBaseNotificationChannels(this);
        // Built from BuildConfig constants plus a fixed API address and APP mode; ClientConfig.set
        // must come before every ClientConfig.getInstance call below.
        ClientConfig clientConfig = new ClientConfig(BuildConfig.PARENT_APP_ID, BuildConfig.APP_ID, "https://appli.example/api", BuildConfig.CUSTOMER_TYPE, BuildConfig.SKIPLUS_RESORT_ID, BuildConfig.SKIPLUS_BACKGROUND_TRACKING_ENABLED, BuildConfig.SKIPLUS_RESORT_AREA, BuildConfig.DEFAULT_DISTANCE_UNIT, BuildConfig.DEFAULT_TEMPERATURE_UNIT, ClientConfig.Mode.APP, BuildConfig.PLATFORM, BuildConfig.DEPLOYMENT);
        ClientConfig.set(clientConfig);

        appLaunched = true;
        JodaTimeAndroid.init(this);

        // Values are stored without encryption and serialized through HawkJacksonParser.
        Hawk.init(this)
                .setEncryption(new NoEncryption())
                .setParser(new HawkJacksonParser())
                .build();

        // Set locale (i18n)
        LanguageHelper.init(getApplicationContext(), SettingsManager_.getInstance_(this).getSelectedLocale());

        // Crashlytics and Bugsnag are both configured only outside dev mode; in dev neither is
        // started here.
        if (!ClientConfig.getInstance().isDev()) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCrashlyticsCollectionEnabled(true);
            crashlytics.setCustomKey("package", getApplicationContext().getPackageName());
            crashlytics.setCustomKey("platform", ClientConfig.getInstance().getPlatform().name());
            crashlytics.setCustomKey("deployment", ClientConfig.getInstance().getDeployment().name());

            // Configuration.load reads the Bugsnag settings from the app manifest, and the
            // addMetadata calls group build details under an "lmpInfo" tab.
            com.bugsnag.android.Configuration configuration = com.bugsnag.android.Configuration.load(this);
            configuration.addMetadata("lmpInfo", "appId", ClientConfig.getInstance().appId);
            configuration.addMetadata("lmpInfo", "appVersion", "4.0");
            configuration.addMetadata("lmpInfo", "gitCommitHash", getString(R.string.git_commit_hash));
            configuration.addMetadata("lmpInfo", "gitBranch", getString(R.string.git_branch));
            configuration.setAppType(ClientConfig.getInstance().getPlatform().toString());
            configuration.setReleaseStage(ClientConfig.getInstance().getDeployment().toString());
            configuration.setAppVersion(getString(R.string.source_version));
            // The version code stays fixed at 1, while the version name comes from the
            // source_version string resource.
            configuration.setVersionCode(1);

            Bugsnag.start(this, configuration);
        }

        Timber.tag("SkiApp");
        // CrashReportingTree receives every Timber log call made from here on.
        Timber.plant(new CrashReportingTree());

        // Enables remote WebView debugging only when the installed build is marked debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CountUtils.increaseAppLaunchStartCount();

        CacheManager.init(this);

        settingsManager.initDefaultValues();

        ImageUtils.initPicasso(this);

        locationManager.connectLocationClient();

        LottieUtil.init();

        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        // If the Firebase service cannot be created, the failure is logged as a warning and
        // startup continues without that analytics service.
        try {
            FirebaseAnalyticsService firebaseAnalyticsService = new FirebaseAnalyticsService(this);
            analyticsHelper.addService(firebaseAnalyticsService);
        } catch (Exception e) {
            Logger.warn("Add Google Analytics", e);
        }

        // registerFactories must run before getFactories, so that onAppCreate reaches each
        // registered module.
        Config.getInstance().registerFactories();
        Collection<BaseModuleFactory> moduleFactories = Config.getInstance().getFactories();
        for (BaseModuleFactory factory : moduleFactories) {
            factory.onAppCreate(this);
        }

    }


    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices, so this cleanup is not guaranteed to run.
        super.onTerminate();

        locationManager.disconnectLocationClient();
        closeCacheDatabase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during startup.
        MultiDex.install(this);
    }

    /**
     * Close cache database
     */
    private void closeCacheDatabase() {
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.closeDb();
    }



}
