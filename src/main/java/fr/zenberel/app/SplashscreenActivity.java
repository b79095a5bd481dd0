/*
 * Drives the app's launch sequence. It loads the stored configuration, starts a background
 * download of a newer one, and walks a fixed chain of optional steps (ad, tutorial, login, survey,
 * version check, app switch) before handing off to the main activity. launchNextStep advances
 * currentStep and asks each step to start. A step that shows a fragment, activity or dialog
 * returns true, and its end calls launchNextStep again; a step with nothing to show is skipped at
 * once. openMainActivity is called from the chain's end, the download callbacks and the timeout,
 * and proceeds only once the chain is done and either the download ended or the time ran out.
 */
package fr.zenberel.app;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.DashboardAppendActivity;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.WidgetGridAdapter;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.location.MockLocationService;
import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.navigation.topbar.TopBarDelegate;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.common.utils.FragmentUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PreferenceUtils;
import fr.zenberel.modules.login.ModuleLoginFactory;
import fr.zenberel.modules.login.core.model.config.LoginConfiguration;
import fr.zenberel.modules.login.ui.LoginFragment;
import fr.zenberel.modules.login.ui.LoginFragment_;
import fr.zenberel.modules.notifications.core.push.GeofenceManager;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.builder.FragmentBuilder;
import org.joda.time.DateTime;

@EActivity(R.layout.lp_app_splashscreen_activity)
public class SplashscreenActivity extends AbstractActivity implements NavigationListener {

    // Constants
    private static final int SPLASH_SCREEN_MAX_DURATION = 7_000;
    /**
     * Progress of the background configuration download; openMainActivity waits for END unless the
     * time budget has run out.
     */
    private static final int NEW_DATA_LOADING_STATE_NO = 0;
    private static final int NEW_DATA_LOADING_STATE_IN_PROGRESS = 1;
    private static final int NEW_DATA_LOADING_STATE_END = 2;
    /**
     * Flag for the first dashboard customization. isFirstCustomizationDone reads it from default
     * shared preferences, and it is set through PreferenceUtils once the dashboard append activity
     * returns RESULT_OK.
     */
    private static final String FIRST_CUSTOMIZATION_DONE_KEY = "zenberelFirstCustomizationDoneKey";


    // Attributes
    private ConfigLoaderManager configLoaderManager;
    /**
     * Created in afterViews if absent and used by requestNavigationUpdate to refresh the top bar
     * for the fragment shown in the container.
     */
    private TopBarDelegate topBarDelegate;

    /**
     * Target of the launching intent's deep link, resolved from the local configuration and handed
     * to MainActivity. It also gives the app switch step an app id to open.
     */
    @Nullable BaseItem baseItem = null;

    @ViewById
    protected View progressBar;

    /**
     *  Launch steps:
     *  0- start
     *  1- ad
     *  2- tutorial
     *  3- login
     *  4- survey
     *  5- version check
     *  6- app switch
     *  7- open main activity
     *  8- main activity started
     */
    private static final int STEP_START = 0;
    private static final int STEP_AD = 1;
    private static final int STEP_TUTORIAL = 2;
    private static final int STEP_LOGIN = 3;
    private static final int STEP_SURVEY = 4;
    private static final int STEP_VERSION_CHECK = 5;
    private static final int STEP_APP_SWITCH = 6;
    /**
     * The chain's terminal value: launchNextStep reaches it through its default branch, and
     * openMainActivity only acts while currentStep equals it.
     */
    private static final int STEP_OPEN_MAIN_ACTIVITY = 7;
    /**
     * Set by openMainActivity before leaving, so later download results and repeated calls do
     * nothing.
     */
    private static final int STEP_MAIN_ACTIVITY_STARTED = 8;

    /** Request code for step activities whose result moves on to the next step */
    private static final int NEXT_STEP_CODE = 2569;
    /**
     * Request code for the first-launch dashboard customization, handled apart from NEXT_STEP_CODE
     * because its success leads to the main activity rather than another step.
     */
    private static final int DASHBOARD_APPEND_ACTIVITY_CODE = 2570;

    /**
     * Bound to the looper of the thread constructing the activity; it carries only
     * splashscreenTimeout, which openMainActivity removes once it hands off.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    /** This boolean becomes false at the end of {@link #SPLASH_SCREEN_MAX_DURATION} */
    private boolean hasRemainingTime = true;

    /** Current launch step */
    private int currentStep = STEP_START;

    /** If data are retrieved from network and ready to be set to {@link Config} */
    private int newDataLoadingState = NEW_DATA_LOADING_STATE_NO;

    /**
     * Holds the last app version the user chose not to be asked about again, compared in
     * launchVersionCheckStep.
     */
    @Inject
    SettingsManager settingsManager;

    @Inject
    PushManager pushManager;

    @Inject
    GeofenceManager geofenceManager;

    /**
     * Decides whether the ad step shows, prefetches the ad image and records each display.
     */
    @Inject
    AdManager adManager;

    @Inject
    LocationManager locationManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Hide status bar if necessary
        TopBarDelegate.hideStatusBar(this);

        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        // Created only if absent, so an existing delegate is reused.
        if(topBarDelegate == null) {
            topBarDelegate = new TopBarDelegate(this);
        }

        configLoaderManager = new ConfigLoaderManager(this);

        // In kiosk mode the kiosk configuration must load first; if it does, a stored location is
        // sent to MockLocationService.
        if (ClientConfig.getInstance().isKiosk()) {
            KioskConfigurationManager configurationManager = KioskConfigurationManager.getInstance();
            if (configurationManager.loadKioskConfiguration(this)) {
                KioskConfigurationManager.KioskConfiguration.Location loc = configurationManager.getConfiguration().getLocation();
                // A location counts as set unless both coordinates are zero: latitude 0 with
                // longitude 2.5 still starts the service.
                if (loc != null && (loc.getLatitude() != 0 || loc.getLongitude() != 0)) {
                    Intent intent = new Intent(this, MockLocationService.class);
                    intent.setAction("start");
                    intent.putExtra("EXTRA_PAUSE_LATITUDE", loc.getLatitude());
                    intent.putExtra("EXTRA_SEND_LONGITUDE", loc.getLongitude());
                    startService(intent);
                }
            } else {
                // Without a kiosk configuration nothing further runs: no config load, no timer and
                // no launch step, so the splash screen stays.
                return;
            }
        }

        loadCurrentConfiguration();
    }

    /**
     * Starts the time budget, then reads the stored configuration for the saved app id. On success
     * it makes that configuration current and starts the step chain; on error it forgets the saved
     * ids and starts over.
     */
    void loadCurrentConfiguration() {
        // Start splashscreen timer for {@link SPLASH_SCREEN_MAX_DURATION}
        handler.postDelayed(splashscreenTimeout, SPLASH_SCREEN_MAX_DURATION);

        ConfigLoaderManager.fixOldIdUsage();

        int id = ConfigLoaderManager.getAppId();

        // Load local config
        configLoaderManager.loadLocalConfig(id, new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded(Config config) {
                // Installed first, since the step methods below read Config.getInstance().
                Config.setInstance(config);

                // Stores the loaded config's id so the background download and later launches ask
                // for the same app.
                ConfigLoaderManager.setAppId(config.getId());
                // Resolved only while baseItem is null, so a retry after a configuration error
                // keeps a link already resolved. A URI the config does not recognize, such as a
                // plain web address, becomes a Network item holding that URI string.
                if (baseItem == null && getIntent() != null) {
                    Uri uri = getIntent().getData();

                    if (uri != null) {
                        baseItem = config.analyseDeepLink(getApplicationContext(), uri);
                        // Unrecognized deep link: open it as a network item
                        if (baseItem == null) {
                            baseItem = new Network(null, uri.toString(), false);
                        }
                    }
                }

                // Register the device for push notifications
                pushManager.register();
                geofenceManager.sendCurrentZonesIfNecessary();
                adManager.downloadImageIfNecessary();

                // Ask for new config in background
                downloadNewConfiguration();
                if(ClientConfig.getInstance().isKiosk()){
                    // Kiosk mode skips every intermediate step: the next one opens the main activity
                    currentStep = STEP_APP_SWITCH;
                }

                // Starts the chain: currentStep goes from 0 to STEP_AD, or in kiosk mode from 6 to
                // 7, which reaches the default branch and openMainActivity.
                launchNextStep();
            }

            @Override
            public void onConfigurationError() {
                ConfigLoaderManager.clearAppIds();
                loadCurrentConfiguration();
            }
        });
    }

    /**
     * Fetches the configuration for the saved app id from the network. A success that arrives
     * before hand-off and within the time budget replaces the current Config and id. That success,
     * or any error, marks the download ended and calls openMainActivity. A success after the
     * timeout or after hand-off is dropped and leaves newDataLoadingState as it was.
     */
    private void downloadNewConfiguration() {

        int id = ConfigLoaderManager.getAppId();

        configLoaderManager.downloadConfig(id, false, new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded(Config config) {
                if (currentStep < STEP_MAIN_ACTIVITY_STARTED && hasRemainingTime) {
                    newDataLoadingState = NEW_DATA_LOADING_STATE_IN_PROGRESS;
                    Config.setInstance(config);

                    ConfigLoaderManager.setAppId(config.getId());

                    newDataLoadingState = NEW_DATA_LOADING_STATE_END;
                    openMainActivity();
                }
            }

            @Override
            public void onConfigurationError() {
                // An error still ends the wait, so the launch does not depend on the network, and
                // the local configuration stays in use.
                newDataLoadingState = NEW_DATA_LOADING_STATE_END;
                openMainActivity();
            }
        });
    }


    /**
     * Runs after SPLASH_SCREEN_MAX_DURATION milliseconds unless openMainActivity removes it first.
     * Clearing hasRemainingTime lets the main activity open without the download and makes any
     * later download success be ignored.
     */
    private final Runnable splashscreenTimeout = () -> {
        Logger.info("7000ms timeout");

        hasRemainingTime = false;
        openMainActivity();
    };

    /**
     * False until the first dashboard customization has succeeded, including when the key was
     * never written.
     */
    public boolean isFirstCustomizationDone() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(FIRST_CUSTOMIZATION_DONE_KEY, false);
    }

    /**
     * Pre-increments currentStep and dispatches on the new value. Each launch method returns true
     * when it has shown something whose end calls launchNextStep again (fragment removal, activity
     * result, dialog button or app list callback). On false the recursion moves straight to the
     * following step. Values past STEP_APP_SWITCH reach openMainActivity.
     */
    private void launchNextStep() {
        switch (++currentStep) {
            case STEP_AD:
                if (!launchAdStep()) {
                    launchNextStep();
                }
                break;
            case STEP_TUTORIAL:
                if (!launchTutorialStep()) {
                    launchNextStep();
                }
                break;
            case STEP_LOGIN:
                if (!launchLoginStep()) {
                    launchNextStep();
                }
                break;
            case STEP_SURVEY:
                if (!launchSurveyStep()) {
                    launchNextStep();
                }
                break;
            case STEP_VERSION_CHECK:
                if (!launchVersionCheckStep()) {
                    launchNextStep();
                }
                break;
            case STEP_APP_SWITCH:
                if (!launchAppSwitchStep()) {
                    launchNextStep();
                }
                break;
            default:
                openMainActivity();
                break;
        }
    }

    /**
     * Shows the ad fragment only when the manager allows an ad and has either the resource or the
     * cached image, then records the display. The fragment's removal through removeFragment
     * advances the chain.
     */
    private boolean launchAdStep() {
        if (adManager.canDisplayAd() && (adManager.isAdResourceAvailable() || adManager.isImageInCache())) {
            AdFragment adFragment = AdFragment_.builder().build();
            openFragment(adFragment);

            adManager.onAdDisplayed();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the login fragment only when a LOGIN source exists, its configuration asks for login
     * at startup, the user is not connected, and the factory's builder is the LoginFragment_
     * builder, which is flagged as running in the splash screen. Any other builder type makes the
     * step skip.
     */
    private boolean launchLoginStep() {
        Source source;
        if ((source = Config.getInstance().getFirstSourceForKey(ModuleType.LOGIN)) != null) {
            LoginConfiguration configuration = new LoginConfiguration(source);

            ModuleLoginFactory factory = (ModuleLoginFactory) source.getFactory();

            if (configuration.getLaunchOnStartup() && !factory.isConnected()) {
                FragmentBuilder fragmentBuilder = factory.getFragmentBuilder(this, source);
                if (fragmentBuilder instanceof LoginFragment_.FragmentBuilder_) {
                    ((LoginFragment_.FragmentBuilder_) fragmentBuilder).isInSplashScreen(true);
                    openFragment((AbstractModuleFragment) fragmentBuilder.build());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Opens the tutorial when screens exist for the current two-letter language and it has never
     * been seen. Its result, whatever the code, advances the chain.
     */
    private boolean launchTutorialStep() {
        if (TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value()) && TutorialManager.tutorialNeverSeen()) {
            try {
                Intent intent = new Intent(this, TutorialActivity.class);
                startActivityForResult(intent, NEXT_STEP_CODE);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Collects the configured splash-screen surveys that are not ignored at startup and are
     * currently active. ids and types are filled together, so index i of each describes the same
     * survey.
     */
    private boolean launchSurveyStep() {
        final Config.SplashScreen splashScreen = Config.getInstance().getSplashScreen();
        if (splashScreen != null && splashScreen.surveys != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> types = new ArrayList<>();

            long now = System.currentTimeMillis();

            for (Config.Survey survey : splashScreen.surveys) {
                // Both bounds are exclusive: with startDate 1000, endDate 5000 and now 5000, the
                // survey is left out.
                if (!SurveyManager.isIgnoredAtStartup(this, survey.id) && survey.startDate < now && now < survey.endDate) {
                    ids.add(survey.id);
                    types.add(survey.type);
                }
            }

            if (ids.size() > 0) {
                try {
                    // The survey activity is named only by string, so its class is looked up
                    // first; if the module is absent the step is skipped.
                    Class.forName("fr.zenberel.modules.survey.ui.SurveyActivity_");
                } catch (Exception e) {
                    Logger.warn("No survey module");
                    return false;
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getApplicationContext(), "fr.zenberel.modules.survey.ui.SurveyActivity_"));
                intent.putIntegerArrayListExtra("ids", ids);
                intent.putStringArrayListExtra("types", types);

                try {
                    startActivityForResult(intent, NEXT_STEP_CODE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        }
        return false;
    }

    private boolean launchVersionCheckStep() {
        // The running version is fixed at 4.0 here and compared to the forced and encouraged
        // versions from the configuration.
        final Config.AppVersion currentVersion = new Config.AppVersion("4.0");
        Config.AppVersion encouragedVersion = Config.getInstance().getEncouragedVersion();
        Config.AppVersion forcedVersion = Config.getInstance().getForcedVersion();
        Config.AppVersion lastChecked = settingsManager.getLastUserCheckedAppVersion();

        // A forced version above the current one shows a dialog that cannot be cancelled. Its OK
        // button opens the store listing, and nothing in this dialog calls launchNextStep, so the
        // launch stops there while true keeps the chain waiting.
        if (forcedVersion.greaterThan(currentVersion)) {
            runOnUiThread(() -> {
                final AlertDialog alertDialog = new AlertDialog.Builder(SplashscreenActivity.this)
                        .setTitle(R.string.lp_app_new_version_title)
                        .setMessage(R.string.lp_app_new_forced_version_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(view -> IntentUtils.launchPlayStore(alertDialog.getContext(), "com.example.cityguide")));

                // Shown only while the activity is not finishing, since a dialog cannot be
                // attached to a finishing activity's window.
                if (!isFinishing()) {
                    alertDialog.show();
                }
            });
            return true;

        } else if (encouragedVersion.greaterThan(currentVersion) && encouragedVersion.greaterThan(lastChecked)) {
            // An encouraged version is offered only when it is above both the current version and
            // the version last dismissed. For example, encouraged 4.2 with last dismissed 4.1
            // shows the dialog, and with last dismissed 4.2 it does not.
            runOnUiThread(() -> {
                final AlertDialog alertDialog = new AlertDialog.Builder(SplashscreenActivity.this)
                        .setTitle(R.string.lp_app_new_version_title)
                        .setMessage(R.string.lp_app_new_encouraged_version_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null)
                        .setNeutralButton(R.string.lp_app_new_version_do_not_ask_again, null)
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                alertDialog.setOnShowListener(dialog -> {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setOnClickListener(view -> IntentUtils.launchPlayStore(alertDialog.getContext(), "com.example.cityguide"));
                    // Do not ask again stores the encouraged version, so this dialog stays hidden
                    // until a higher one is configured, then continues the chain. Cancel only
                    // continues, and OK opens the store without advancing.
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(view -> {
                        settingsManager.setLastUserCheckedAppVersion(encouragedVersion);
                        launchNextStep();
                        alertDialog.cancel();
                    });
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> {
                        launchNextStep();
                        alertDialog.cancel();
                    });
                });

                if (!isFinishing()) {
                    alertDialog.show();
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Runs only when an APP_SWITCH source exists, after migrating saved favorites. With no
     * favorites, the app switch activity opens with the deep-linked app id, or 0. Otherwise the
     * app list is refreshed, saved app ids are updated when data arrives, and the chain continues
     * either way. Both paths return true because each ends in launchNextStep.
     */
    private boolean launchAppSwitchStep() {
        Source source;
        if ((source = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH)) != null) {
            AppSwitchConfiguration appSwitchConfiguration = new AppSwitchConfiguration(source);
            final AppSwitchManager appSwitchManager = new AppSwitchManager(appSwitchConfiguration);
            appSwitchManager.migrateFavorites();

            int appIdToOpen = 0;
            if (baseItem != null && baseItem instanceof App) {
                App app = (App) baseItem;
                appIdToOpen = (int) app.getId();
            }

            if (appSwitchManager.getFavorites().size() <= 0) {
                startActivityForResult(AppSwitchActivity_.intent(this).sourceId(source.getId()).appIdToOpen(appIdToOpen).get(), NEXT_STEP_CODE);
            } else {
                appSwitchManager.setSourceId(source.getId());
                appSwitchManager.getApps(new ApiCache.Callback<List<AppVersion>>() {
                    @Override
                    public void onDataRetrieved(List<AppVersion> data, DateTime lastModified, boolean isCache, Exception error) {
                        appSwitchManager.updateSavedAppIds(getApplicationContext(), data);
                        launchNextStep();
                    }

                    @Override
                    public void onDataNotRetrieved(Exception error) {
                        launchNextStep();
                    }
                });
            }
            return true;
        }

        return false;
    }

    /**
     * Proceeds only when the download has ended or time is up, and the chain has reached
     * STEP_OPEN_MAIN_ACTIVITY. For example, steps done at 2s and download at 3s opens at 3s, while
     * a download that never answers opens at 7s through the timeout. Moving currentStep to
     * STEP_MAIN_ACTIVITY_STARTED first makes any later call do nothing.
     */
    private void openMainActivity() {
        if (!hasRemainingTime || newDataLoadingState == NEW_DATA_LOADING_STATE_END) {
            if (currentStep == STEP_OPEN_MAIN_ACTIVITY) {
                handler.removeCallbacks(splashscreenTimeout);

                currentStep = STEP_MAIN_ACTIVITY_STARTED;

                Logger.info("Open main activity");

                // Ensure that every module factories are correctly initialized
                for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
                    // Factories are initialized with the final Config, which the download may have
                    // replaced after the steps ran.
                    factory.initialize(this);
                }

                // Check dashboard onboarding
                DashboardConfiguration defaultDashboard = Config.getInstance().getDefaultDashboard();
                // On first launch with a customizable default dashboard, the customization screen
                // comes first. MainActivity then waits for its RESULT_OK in onActivityResult, and
                // this activity stays open meanwhile.
                if(defaultDashboard != null && defaultDashboard.customizableOnFirstLaunch && !isFirstCustomizationDone()) {
                    Intent intent = new Intent(this, DashboardAppendActivity.class);
                    intent.putExtra("dashboardMode", WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION);
                    intent.putExtra("dashboardId", defaultDashboard.id);
                    startActivityForResult(intent, DASHBOARD_APPEND_ACTIVITY_CODE);
                } else {
                    MainActivity_.intent(this).baseItem(baseItem).start();
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment currentFragment = getCurrentModuleFragment();
        // Every result for NEXT_STEP_CODE advances the chain, whatever its result code, so
        // cancelling the tutorial or survey does not block the launch.
        if (requestCode == NEXT_STEP_CODE) {
            launchNextStep();
        } else if (currentFragment instanceof LoginFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == DASHBOARD_APPEND_ACTIVITY_CODE && resultCode == RESULT_OK) {
            PreferenceUtils prefs = new PreferenceUtils(this);
            prefs.putBoolean(FIRST_CUSTOMIZATION_DONE_KEY, true);
            // currentStep is put back from STEP_MAIN_ACTIVITY_STARTED so the step check in
            // openMainActivity passes a second time, while its data-or-timeout check still holds
            // from the first call. A result other than RESULT_OK leaves the activity in place.
            currentStep = STEP_OPEN_MAIN_ACTIVITY;
            openMainActivity();
        }
    }

    @Override
    public void openFragment(AbstractModuleFragment fragment) {
        String tag = FragmentUtils.getFragmentTag(fragment);
        startFragmentWithTag(tag, fragment, false, false);
    }

    @Override
    public void removeFragment(int numberBack) {
        // When the back stack holds no more entries than would be removed, for example one entry
        // and numberBack 1, the step's own fragment is closing, so the chain advances instead of
        // popping it.
        boolean isLastFragment = !(getSupportFragmentManager().getBackStackEntryCount() > numberBack);

        if (isLastFragment) {
            launchNextStep();
        } else {
            super.removeFragment(numberBack);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentModuleFragment();
        // A module fragment may consume back; otherwise the default back behaviour applies.
        if (fragment != null && fragment instanceof AbstractModuleFragment) {
            boolean handled = ((AbstractModuleFragment) fragment).onBackPressed();
            if (!handled) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the fragment in R.id.container, or null when none is shown.
     */
    protected Fragment getCurrentModuleFragment() {
        return  getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void requestNavigationUpdate() {
        // Runs on the UI thread since it touches views. The status bar is shown for web view and
        // login fragments and hidden for all others, matching the hidden bar set in onCreate.
        runOnUiThread(() -> {
            Fragment fragment = getCurrentModuleFragment();
            topBarDelegate.update((AbstractModuleFragment) fragment);

            if ((fragment instanceof WebViewFragment) || (fragment instanceof  LoginFragment)) {
                TopBarDelegate.displayStatusBar(SplashscreenActivity.this);
            } else {
                TopBarDelegate.hideStatusBar(SplashscreenActivity.this);
            }
        });
    }

    @Override
    public void startModule(Source source, boolean startFromDeeplink) {

    }
}
