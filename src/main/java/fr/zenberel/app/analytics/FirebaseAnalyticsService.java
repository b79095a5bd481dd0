/*
 * Sends analytics to Firebase through the IAnalyticsService interface. Only screen tracking and
 * named events reach Firebase. The login, loading, launch and error callbacks have empty bodies.
 * After stopService clears the Firebase instance, the two forwarding methods check for null and do
 * nothing.
 */
package fr.zenberel.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.zenberel.modules.common.analytics.IAnalyticsService;

import java.util.Map;

public class FirebaseAnalyticsService implements IAnalyticsService {

    private FirebaseAnalytics firebase;

    public FirebaseAnalyticsService(Context context) {
        firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void appLoading(String params, Map<String, String> param) {

    }

    @Override
    public void appLaunch() {

    }

    @Override
    public void loginSucceed() {

    }

    @Override
    public void loginFailed(String reason) {

    }

    @Override
    public void loginForgetPassword() {

    }

    @Override
    public void loginPassed() {

    }

    @Override
    public void error(String error) {

    }

    @Override
    public void stopService() {
        // Clearing the instance turns later setCurrentScreen and event calls into no-ops.
        this.firebase = null;
    }

    @Override
    public void setCurrentScreen(Activity activity, String name, Map<String, String> map) {
        if (firebase != null) {
            // Only the activity and name are passed; the screen class override is given as null.
            firebase.setCurrentScreen(activity, name, null);
        }
    }

    @Override
    public void event(String name, Map<String, String> params) {
        if (firebase != null) {
            Bundle bundle = new Bundle();
            // Each map entry becomes a string parameter in the bundle; the map must be non-null
            // because it is iterated directly.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            firebase.logEvent(name, bundle);
        }
    }
}
