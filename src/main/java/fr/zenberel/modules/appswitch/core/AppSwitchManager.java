/*
 * Keeps the user's favorite apps and their notification-subscription flags in Hawk storage and
 * reconciles them with the app list served by AppSwitchRepository. Every favorite operation reads
 * the whole list through getFavorites, changes it and writes it back with saveFavorites, so all
 * instances share one stored list under FAVORITE_APPS. updateSavedAppIds maps ids of superseded
 * app versions onto current app ids, both in this list and in the FavoriteManager items.
 * askForSubscription drives a custom yes/no dialog whose answers update the stored flags.
 * setAppLauncherIcon enables one launcher component per app id and disables the others.
 */
package fr.zenberel.modules.appswitch.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.core.model.Favorite;
import fr.zenberel.modules.appswitch.core.rest.AppSwitchRepository;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

public class AppSwitchManager extends AbstractManager {

    /**
     * Legacy Hawk key holding a plain list of app ids; only migrateFavorites reads it, and it then
     * deletes it.
     */
    @Deprecated
    private static final String OLD_FAVORITE_APP_IDS = "AppSwitch_Pref";
    /**
     * Hawk key for the current List<Favorite>.
     */
    private static final String FAVORITE_APPS = "FAVORITE_APPS";

    private final AppSwitchConfiguration moduleConfiguration;

    private final AppSwitchRepository repository = new AppSwitchRepository();

    public AppSwitchManager(AppSwitchConfiguration moduleConfiguration) {
        this.moduleConfiguration = moduleConfiguration;
    }

    /**
     * Queries the repository for the source id set through setSourceId, using the ASYNC_IF_NEEDED
     * strategy, and forwards both outcomes unchanged to the caller's callback.
     */
    public void getApps(final ApiCache.Callback<List<AppVersion>> callback) {
        repository.getConfiguration(getSourceId(), CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<List<AppVersion>>() {
            @Override
            public void onDataRetrieved(List<AppVersion> list, DateTime lastUpdateTime, boolean modified, Exception exception) {
                callback.onDataRetrieved(list, lastUpdateTime, modified, exception);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                callback.onDataNotRetrieved(exception);
            }
        });
    }

    /**
     * Synchronous counterpart of getApps, reading the repository's cache for the same source id.
     */
    public List<AppVersion> getAppsFromCache() {
        return repository.getConfigurationFromCache(getSourceId());
    }

    public void migrateFavorites() {
        // Each old id becomes a Favorite with subscription enabled. The result overwrites any list
        // already stored under FAVORITE_APPS, and deleting the old key makes later calls do
        // nothing.
        List<Integer> oldFavorites = Hawk.get(OLD_FAVORITE_APP_IDS);
        if (oldFavorites != null) {
            List<Favorite> newFavorites = new ArrayList<>();
            for (Integer favIds : oldFavorites) {
                Favorite favorite = new Favorite(favIds);
                favorite.setSubscriptionEnabled(true);
                newFavorites.add(favorite);
            }
            saveFavorites(newFavorites);
            Hawk.delete(OLD_FAVORITE_APP_IDS);
        }
    }

    public void updateSavedAppIds(Context context, List<AppVersion> apps) {
        List<Favorite> favorites = getFavorites();
        // When the app id is forced, 0 is compared instead of the loaded id, so setAppId below
        // runs only if some app lists 0 among its versions.
        Integer currentAppId = ConfigLoaderManager.isAppIdForced() ? 0 : ConfigLoaderManager.getAppId();

        // A favorite whose id already matches a served app is kept. Otherwise it takes the id of
        // any app whose versions contain it, and the last matching app wins; e.g. favorite 42 with
        // app 113 listing versions [42, 57] becomes favorite 113.
        for (Favorite favorite : favorites) {
            if (apps.stream().anyMatch(app -> app.getId() == favorite.getId())) {
                continue;
            }

            for (AppVersion app: apps) {
                List<Integer> versions = app.getVersions();
                if (versions == null) continue;
                if (versions.contains(favorite.getId())) {
                    favorite.setId(app.getId());
                }
            }
        }
        // The loaded app id is likewise replaced by the id of the app whose versions contain it.
        for (AppVersion app: apps) {
            List<Integer> versions = app.getVersions();
            if (versions == null) continue;
            if (versions.contains(currentAppId)) {
                ConfigLoaderManager.setAppId(app.getId());
            }
        }
        saveFavorites(favorites);

        // Update Favorite list in FavoriteManager
        List<BaseItem> favorites2 = FavoriteManager.getFavorites();
        // Walks backwards so that removing an item does not shift indexes still to be visited.
        // Items with app id 0 are always kept; others are kept only if some app's versions contain
        // their app id.
        for (int i = favorites2.size(); i > 0;) {
            BaseItem baseItem = favorites2.get(--i);

            if (baseItem.getAppId() == 0) {
                continue;
            }
            boolean isFound = false;
            for (AppVersion app: apps) {
                List<Integer> versions = app.getVersions();
                if (versions == null) continue;
                if (versions.contains(baseItem.getAppId())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                favorites2.remove(baseItem);
            }
        }
        FavoriteManager.saveFavorites(context, favorites2);
    }

    /**
     * Returns the served apps in favorite order, dropping favorites that have no app with the same
     * id in the given list.
     */
    public List<AppVersion> getFavoriteApps(List<AppVersion> apps) {
        return getFavorites().stream()
                .map(favorite -> {
                    for (AppVersion app: apps) {
                        if (app.getId() == favorite.getId()) {
                            return app;
                        }
                    }
                    return null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public List<Integer> getFavoriteAppIds(boolean withNotifications) {
        // Subscription filtering applies only when the caller asks for it and the configuration
        // activates notifications; otherwise every favorite id is returned.
        boolean filterNotifications = withNotifications && moduleConfiguration.isActivatedNotifications();
        if (filterNotifications) {
            return getFavorites().stream()
                    .filter(Favorite::isSubscriptionEnabled)
                    .map(Favorite::getId)
                    .collect(Collectors.toList());
        } else {
            return getFavorites().stream()
                    .map(Favorite::getId)
                    .collect(Collectors.toList());
        }
    }

    public boolean isInFavorite(AppVersion app) {
        return getFavorites().stream()
                .anyMatch(favorite -> favorite.getId() == app.getId());
    }

    /**
     * Adds the app at the end if it is missing or removes it if present, never creating
     * duplicates. It then saves and re-sends push registration, even when nothing changed.
     */
    public void updateFavorite(Context context, AppVersion app, boolean favorite) {
        List<Favorite> favorites = getFavorites();

        Optional<Favorite> appOpt = favorites.stream()
                .filter(f -> f.getId() == app.getId())
                .findFirst();

        if (favorite && !appOpt.isPresent()) {
            favorites.add(new Favorite(app.getId()));
        }
        if (!favorite && appOpt.isPresent()) {
            favorites.remove(appOpt.get());
        }

        saveFavorites(favorites);

        PushManager_.getInstance_(context).forceSendRegistration();
    }

    /**
     * Moves an existing favorite to the front or inserts a new one there; e.g. [5, 7, 9] with
     * appId 9 becomes [9, 5, 7], and [5, 7] with appId 3 becomes [3, 5, 7].
     */
    public void placeFirstInFavorite(int appId) {
        List<Favorite> favorites = getFavorites();

        Optional<Favorite> appOpt = favorites.stream()
                .filter(f -> f.getId() == appId)
                .findFirst();

        if (appOpt.isPresent()) {
            // Move favorite
            favorites.remove(appOpt.get());
            favorites.add(0, appOpt.get());
        } else {
            // Create favorite
            favorites.add(0, new Favorite(appId));
        }

        saveFavorites(favorites);
    }

    /**
     * Returns false for apps that are not favorites.
     */
    public boolean isSubscriptionEnabled(AppVersion app) {
        Optional<Favorite> appOpt = getFavorites().stream()
                .filter(f -> f.getId() == app.getId())
                .findFirst();

        return appOpt.isPresent() && appOpt.get().isSubscriptionEnabled();
    }

    /**
     * Only an existing favorite is changed. For a non-favorite the list is saved unchanged, and
     * push registration is re-sent either way.
     */
    public void updateSubscription(Context context, AppVersion app, boolean enabled) {
        List<Favorite> favorites = getFavorites();

        favorites.stream()
                .filter(f -> f.getId() == app.getId())
                .findFirst()
                .ifPresent(favorite -> favorite.setSubscriptionEnabled(enabled));

        saveFavorites(favorites);

        PushManager_.getInstance_(context).forceSendRegistration();
    }

    /**
     * Returns false when notifications are not activated or the app is not a favorite; otherwise
     * the matching Favorite decides.
     */
    public boolean shouldAskForSubscription(AppVersion app) {
        return moduleConfiguration.isActivatedNotifications()
                && getFavorites().stream()
                .filter(f -> f.getId() == app.getId())
                .findFirst()
                .map(Favorite::shouldAskForSubscription)
                .orElse(false);
    }

    /**
     * Accept enables the subscription. Decline or cancel marks the favorite as already asked and
     * leaves its subscription flag unchanged.
     */
    public void askForSubscription(Context context, AppVersion app) {
        showYesNoDialog(context,
                context.getString(R.string.lp_appswitch_dialog_subscription_title),
                context.getString(R.string.lp_appswitch_dialog_message, app.getName()),
                (dialog, which) -> updateSubscription(context, app, true),
                (dialog, which) -> {
                    List<Favorite> favorites = getFavorites();

                    favorites.stream()
                            .filter(f -> f.getId() == app.getId())
                            .findFirst()
                            .ifPresent(favorite -> favorite.setAlreadyAskForSubscription(true));

                    saveFavorites(favorites);
                });
    }

    /**
     * Builds the dialog from a custom layout rather than AlertDialog's own buttons, so the
     * layout's button views call the listeners. They pass 1 for accept and 0 for decline or
     * cancel, and either listener may be null.
     */
    public void showYesNoDialog(Context context,
                                String title,
                                String description,
                                DialogInterface.OnClickListener yesListener,
                                DialogInterface.OnClickListener noListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.lp_appswitch_dialog, null, false);
        TextView titleText = view.findViewById(R.id.title);
        TextView descriptionText = view.findViewById(R.id.message);
        Button acceptButton = view.findViewById(R.id.accept_button);
        Button declineButton = view.findViewById(R.id.decline_button);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleText.setText(title);
        descriptionText.setText(description);

        declineButton.setOnClickListener(v -> {
            if (noListener != null) {
                noListener.onClick(alertDialog, 0);
            }
            alertDialog.dismiss();
        });

        acceptButton.setOnClickListener(v -> {
            if (yesListener != null) {
                yesListener.onClick(alertDialog, 1);
            }
            alertDialog.dismiss();
        });

        // Cancelling the dialog, such as with the back button, counts as a decline. dismiss from
        // the buttons does not trigger this listener, so the no listener runs once per decline.
        alertDialog.setOnCancelListener(dialog -> {
            if (noListener != null) {
                noListener.onClick(alertDialog, 0);
            }
        });

        alertDialog.show();
    }

    /**
     * Returns an empty list when nothing is stored; edits to the returned list persist only once
     * they are passed to saveFavorites.
     */
    public List<Favorite> getFavorites() {
        return Hawk.get(FAVORITE_APPS, new ArrayList<>());
    }

    public void saveFavorites(List<Favorite> favorites) {
        Hawk.put(FAVORITE_APPS, favorites);
    }

    /**
     * Enables the launcher component named after the id (e.g. 113 gives
     * fr.zenberel.app.Launcher113). PackageManager throws IllegalArgumentException for an
     * undeclared component, in which case LauncherDefault is enabled instead.
     */
    public static void setAppLauncherIcon(Context context, long applicationId) {
        ComponentName newName = new ComponentName(context, String.format(Locale.getDefault(), "fr.zenberel.app.Launcher%d", applicationId));

        try {
            context.getPackageManager().setComponentEnabledSetting(newName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (IllegalArgumentException e) {
            // Launcher icon doesn't exist
            newName = new ComponentName(context,"fr.zenberel.app.LauncherDefault");
            context.getPackageManager().setComponentEnabledSetting(newName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        // From Lollipop on, every other launcher activity of this package for the current user is
        // disabled, leaving the newly enabled one as the only icon. DONT_KILL_APP keeps the
        // process running through these changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LauncherApps launcher = (LauncherApps) context.getSystemService( Context.LAUNCHER_APPS_SERVICE );
            if (launcher != null) {
                List<LauncherActivityInfo> lais  = launcher.getActivityList(context.getPackageName(), Process.myUserHandle());
                for (LauncherActivityInfo lai : lais) {
                    ComponentName other = lai.getComponentName();
                    if (!other.equals(newName)) {
                        context.getPackageManager().setComponentEnabledSetting(other, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                }
            }
        }
    }
}
