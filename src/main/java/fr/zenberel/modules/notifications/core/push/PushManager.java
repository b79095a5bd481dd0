/*
 * Manages the messaging registration token and reports it to the server. The token, whether
 * fetched by register() or delivered through PushListenerService, goes to setRegistrationId, which
 * stores it in the GCMPreference SharedPreferences. When the token is new, or the last successful
 * send is over three days old, it calls forceSendRegistration. That method sends the token with
 * the selected notification categories, then, for a parent app, its favorite app ids, and records
 * the send time on success or 0 on failure. Other classes read the stored token through
 * getRegistrationId to tag their own requests.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.modules.moduleAppSwitch.AppSwitchInterface;
import fr.zenberel.modules.common.modules.moduleNotification.model.FavoriteCustomizationInformation;
import fr.zenberel.modules.common.modules.moduleNotification.model.WidgetCustomizationInformation;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.AppsPushInfo;
import fr.zenberel.modules.notifications.core.model.DashboardsPushInfo;
import fr.zenberel.modules.notifications.core.model.RegistrationPushInfo;
import fr.zenberel.modules.notifications.core.rest.NotificationRepository;

import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;

public class PushManager extends AbstractManager {

    /**
     * Preference names for the token and for the time of the last successful registration in
     * milliseconds since the epoch, where 0 means never sent or failed.
     */
    private static final String PREF_NAME = "GCMPreference";
    private static final String PREFERENCE_REG_ID = "registration_id";
    private static final String PREFERENCE_SEND_DATE = "PREFERENCE_SEND_DATE";

    SettingsManager settingsManager;

    Context context;

    private NotificationRepository repository = new NotificationRepository();

    /**
     * Asynchronous; a failed fetch is dropped without retry, and a successful one feeds the token
     * into setRegistrationId.
     */
    public void register() {

        FirebaseInstanceId
                .getInstance()
                .getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {

                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        setRegistrationId(token);
                    }
                });
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    private SharedPreferences getGCMPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getRegistrationId() {
        // Returns the empty string, not null, when no token has been stored.
        return getGCMPreferences().getString(PREFERENCE_REG_ID, "");
    }

    /**
     * Null or empty tokens are ignored. A changed token is saved before sending so that
     * forceSendRegistration, which reads it back, sends the new value; an unchanged one is sent
     * again only once the resend interval has passed.
     */
    void setRegistrationId(String registrationId) {

        SharedPreferences prefs = getGCMPreferences();
        String oldRegistrationId = prefs.getString(PREFERENCE_REG_ID, null);

        // we need to change Id in install and registration
        if (StringUtils.hasLength(registrationId)) {
            if (!registrationId.equals(oldRegistrationId)) {
                // send to the server
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PREFERENCE_REG_ID, registrationId);
                // apply updates the in-memory preferences at once, so the read in
                // forceSendRegistration already sees the new token.
                editor.apply();
                // On a PushManager_ instance this call runs on a background thread.
                forceSendRegistration();
            } else {
                // eventually send registration
                sendRegistrationIfNecessary();
            }
        }
    }

    private void sendRegistrationIfNecessary() {
        SharedPreferences prefs = getGCMPreferences();
        long scheduledSendDate = prefs.getLong(PREFERENCE_SEND_DATE, 0);
        // resend after 3 days
        if (System.currentTimeMillis() - scheduledSendDate > 259200000L) {
            forceSendRegistration();
        }
    }

    public void forceSendRegistration() {

        String registrationId = getRegistrationId();

        if (StringUtils.hasLength(registrationId)) {

            Logger.info("Registration Id : " + registrationId);

            SharedPreferences prefs = getGCMPreferences();
            // One editor is kept for the callbacks below, which write the send date after the
            // network calls finish.
            final SharedPreferences.Editor editor = prefs.edit();

            // The category list sets both the ids sent and the flag saying whether any category is
            // selected; an empty list sends false.
            List<Long> categoryIds = NotificationManager_.getInstance_(context).getSelectedCategoriesIds();

            RegistrationPushInfo pushInfo = new RegistrationPushInfo(
                    registrationId,
                    settingsManager.getUid(),
                    ClientConfig.getInstance().isBeta(),
                    LanguageHelper.getLanguageISO2Value(),
                    categoryIds.size() > 0,
                    categoryIds
            );

            repository.register(
                    pushInfo,
                    CacheStrategy.NO_CACHE,
                    new ApiCache.Callback<ResponseBody>() {

                        @Override
                        public void onDataRetrieved(ResponseBody shortResponse, DateTime retrieveAt, boolean fromCache, Exception throwable) {

                            // on est sur l'app, faut récupérer les favoris
                            final long appId = ClientConfig.getInstance().parentAppId;
                            // Favorite app ids are sent only when parentAppId is non-zero, and
                            // only that second request's outcome sets the send date; with
                            // parentAppId 0, a successful registration leaves the stored date
                            // unchanged.
                            if (appId != 0) {

                                Source appSwitchSource = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH);
                                // Stays empty when no app-switch source is configured, so an empty
                                // favorites list is sent.
                                List<Integer> favoriteIds = Collections.emptyList();
                                if (appSwitchSource != null) {
                                    AppSwitchInterface appSwitchInterface = (AppSwitchInterface) appSwitchSource.getFactory();
                                    favoriteIds = appSwitchInterface.getFavoriteAppIds(true);
                                }

                                AppsPushInfo pushInfo = new AppsPushInfo(
                                        registrationId,
                                        settingsManager.getUid(),
                                        ClientConfig.getInstance().isBeta(),
                                        favoriteIds
                                );

                                repository.sendAppsPushInfo(
                                        pushInfo,
                                        CacheStrategy.NO_CACHE,
                                        new ApiCache.Callback<ResponseBody>() {

                                            @Override
                                            public void onDataRetrieved(ResponseBody okResponse, DateTime retrieveAt, boolean fromCache, Exception throwable) {
                                                // Success records the current time, starting the
                                                // three-day window checked by
                                                // sendRegistrationIfNecessary.
                                                editor.putLong(PREFERENCE_SEND_DATE, System.currentTimeMillis());
                                                editor.apply();
                                            }

                                            @Override
                                            public void onDataNotRetrieved(Exception throwable) {
                                                // Resetting to 0 makes the next
                                                // sendRegistrationIfNecessary send again.
                                                editor.putLong(PREFERENCE_SEND_DATE, 0);
                                                editor.apply();
                                            }

                                        }
                                );
                            }
                        }

                        @Override
                        public void onDataNotRetrieved(Exception throwable) {
                            // A failed registration also resets the date, so the next token
                            // callback sends again.
                            editor.putLong(PREFERENCE_SEND_DATE, 0);
                            editor.apply();
                        }

                    }
            );
        }
    }

    /**
     * Sends the dashboard widgets and favorites tagged with the token, user id, beta flag and
     * configuration id, without caching; the caller's callback receives the result directly.
     */
    public void sendDashboardsPushInfo(
            List<WidgetCustomizationInformation> widgets,
            List<FavoriteCustomizationInformation> favorites,
            ApiCache.Callback<ResponseBody> callback
    ) {
        String registrationId = getRegistrationId();

        if (registrationId != null) {
            DashboardsPushInfo dashboardsPushInfo = new DashboardsPushInfo(
                    registrationId,
                    settingsManager.getUid(),
                    ClientConfig.getInstance().isBeta(),
                    Config.getInstance().getId(),
                    widgets,
                    favorites
            );
            repository.sendDashboardsPushInfo(
                    dashboardsPushInfo,
                    CacheStrategy.NO_CACHE,
                    callback
            );
        }
    }

}
