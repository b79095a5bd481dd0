package fr.zenberel.modules.common.analytics;

import android.app.Activity;

import java.util.Map;

/**
 * An analytics backend (e.g. Firebase) receiving the app's tracking calls through {@link AnalyticsHelper}.
 */
public interface IAnalyticsService {

    /**
     * An app of the app switch is being loaded.
     */
    void appLoading(String params, Map<String, String> param);

    /**
     * The app was launched.
     */
    void appLaunch();

    void loginSucceed();

    void loginFailed(String reason);

    void loginForgetPassword();

    /**
     * The user skipped the login.
     */
    void loginPassed();

    /**
     * An error to report, as text.
     */
    void error(String error);

    /**
     * Releases the backend; no tracking is sent afterwards.
     */
    void stopService();

    /**
     * The screen now shown; AbstractModuleFragment passes a null map.
     */
    void setCurrentScreen(Activity activity, String name, Map<String, String> map);

    void event(String name, Map<String, String> params);
}
