/*
 * Fans each tracking call out to every registered analytics backend, through one eagerly created
 * app-wide instance. Backends join through addService and are never removed. Until one is added,
 * every call does nothing.
 */
package fr.zenberel.modules.common.analytics;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide analytics entry point: forwards every tracking call to each added {@link IAnalyticsService}.
 */
public class AnalyticsHelper {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    // Tracking calls come from the UI thread and from WebView JavaScript bridge threads
    private final List<IAnalyticsService> services = new CopyOnWriteArrayList<>();

    private AnalyticsHelper() {
    }

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The list allows duplicates, so a backend added twice receives every call twice.
     */
    public void addService(IAnalyticsService service) {
        services.add(service);
    }

    public void appLoading(String params, Map<String, String> param) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a backend added meanwhile by
        // another thread misses only this call and no ConcurrentModificationException occurs.
        for (IAnalyticsService service : services) {
            service.appLoading(params, param);
        }
    }

    public void loginSucceed() {
        for (IAnalyticsService service : services) {
            service.loginSucceed();
        }
    }

    public void loginFailed(String reason) {
        for (IAnalyticsService service : services) {
            service.loginFailed(reason);
        }
    }

    public void loginForgetPassword() {
        for (IAnalyticsService service : services) {
            service.loginForgetPassword();
        }
    }

    public void loginPassed() {
        for (IAnalyticsService service : services) {
            service.loginPassed();
        }
    }

    public void stopService() {
        for (IAnalyticsService service : services) {
            service.stopService();
        }
    }

    /**
     * Each backend receives the same activity, name and map, in the order the backends were added.
     */
    public void setCurrentScreen(Activity activity, String name, Map<String, String> map) {
        for (IAnalyticsService service : services) {
            service.setCurrentScreen(activity, name, map);
        }
    }

    public void event(String name, Map<String, String> params) {
        for (IAnalyticsService service : services) {
            service.event(name, params);
        }
    }
}
