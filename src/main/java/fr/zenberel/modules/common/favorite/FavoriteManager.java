/*
 * Keeps the user's favorites as one list of BaseItem in Hawk storage under the "favorites" key,
 * with the newest entries first. Each add or remove reads the whole list from storage, changes it,
 * writes it back through saveFavorites and then shows a toast. Every save also asks
 * UserPreferenceManager to send the customization. When the first FAVOURITES source sets its
 * "subscription" flag, the messages, action labels and icons switch from favorite wording to
 * subscription wording.
 */
package fr.zenberel.modules.common.favorite;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.ui.ToastManager;
import fr.zenberel.modules.common.userpreference.UserPreferenceManager;

import java.util.List;

public class FavoriteManager {
    private final static String FAVORITES = "favorites";

    public static void add(Context context, BaseItem item, String message) {
        // An appId of 0 counts as unset. It is filled with the current Config id before the
        // duplicate check, so the stored copy carries an app id.
        if (item.getAppId() == 0) {
            item.setAppId(Config.getInstance().getId());
        }

        List<BaseItem> favorites = getFavorites();
        // Equality goes through BaseItem.contains/equals. An item already present causes no save
        // and no toast. A new item is inserted at index 0, which keeps the list newest first.
        if (!favorites.contains(item)) {
            favorites.add(0, item);
            saveFavorites(context, favorites);
            ToastManager.getInstance().showPositiveToast(context, message);
        }
    }

    public static void add(Context context, BaseItem item) {
        // The toast text depends on isSubscriptionMode. The same rule applies to the remove
        // overload.
        add(context, item, isSubscriptionMode() ? context.getString(R.string.lp_common_added_to_subscriptions) : context.getString(R.string.lp_common_added_to_favorites));
    }

    public static void remove(Context context, BaseItem item, String message) {
        // The list is saved and the negative toast is shown even when the item was not in the
        // list.
        List<BaseItem> favorites = getFavorites();
        favorites.remove(item);
        saveFavorites(context, favorites);
        ToastManager.getInstance().showNegativeToast(context, message);
    }

    public static void remove(Context context, BaseItem item) {
        remove(context, item, isSubscriptionMode() ? context.getString(R.string.lp_common_removed_from_subscriptions) : context.getString(R.string.lp_common_removed_from_favorites));
    }

    public static boolean contains(Context context, BaseItem item) {
        if (item == null) {
            return false;
        }
        return getFavorites().contains(item);
    }

    /**
     * Returns the state after the call: true if the item is now stored, false if it was removed or
     * is null. A null item changes nothing.
     */
    public static boolean toggle(Context context, BaseItem item) {
        if (item == null) {
            return false;
        }
        if (contains(context, item)) {
            remove(context, item);
            return false;
        } else {
            add(context, item);
            return true;
        }
    }

    public static boolean toggle(Context context, BaseItem item, String addMessage, String removeMessage) {
        if (item == null) {
            return false;
        }
        if (contains(context, item)) {
            remove(context, item, removeMessage);
            return false;
        } else {
            add(context, item, addMessage);
            return true;
        }
    }

    /**
     * Replaces the whole stored list rather than merging it, so callers must pass the full list.
     */
    public static void saveFavorites(Context context, List<BaseItem> favorites) {
        Hawk.put(FAVORITES, new HawkFavoriteList(favorites));
        UserPreferenceManager.getInstance().forceCustomizationSend(context);
    }

    /**
     * Reads storage on every call. Callers change the returned list and hand it back to
     * saveFavorites.
     */
    public static List<BaseItem> getFavorites() {
        try {
            return Hawk.get(FAVORITES, new HawkFavoriteList()).getFavorites();
        } catch(ClassCastException exception) {
            // Older storage format: a plain list, migrated to HawkFavoriteList
            List<BaseItem> favorites = Hawk.get(FAVORITES);
            // Writing the wrapped list back means later reads succeed on the first path and skip
            // this catch.
            HawkFavoriteList hawkFavoriteList = new HawkFavoriteList(favorites);
            Hawk.put(FAVORITES, hawkFavoriteList);
            return hawkFavoriteList.getFavorites();
        }
    }

    public static boolean isSupported() {
        // Favorites need a FAVOURITES source in Config and are off in kiosk mode.
        return Config.getInstance().getFirstSourceForKey(ModuleType.FAVOURITES) != null && !ClientConfig.getInstance().isKiosk();
    }

    public static boolean isSubscriptionMode() {
        Source source = Config.getInstance().getFirstSourceForKey(ModuleType.FAVOURITES);
        // With no FAVOURITES source, or no "subscription" value, this is favorite mode.
        return source != null ? source.getBoolean("subscription", false) : false;
    }

    /**
     * Returns the string resource for the next action: "remove" when the item is stored, "add"
     * otherwise.
     */
    public static int getActionText(Context context, BaseItem item) {
        if (isSubscriptionMode()) {
            if (contains(context, item)) {
                return R.string.lp_common_remove_from_subscriptions;
            } else {
                return R.string.lp_common_add_to_subscriptions;
            }
        } else {
            if (contains(context, item)) {
                return R.string.lp_common_remove_from_favorites;
            } else {
                return R.string.lp_common_add_to_favorites;
            }
        }
    }

    /**
     * The simplified flag matters only in favorite mode, where it picks bookmark icons.
     * Subscription mode uses the same circle icons either way.
     */
    public static int getActionIconDrawable(Context context, BaseItem item, boolean simplified) {
        if (isSubscriptionMode()) {
            if (contains(context, item)) {
                return R.drawable.lp_common_circle_subscribe_full;
            } else {
                return R.drawable.lp_common_circle_subscribe_empty;
            }
        } else {
            if (contains(context, item)) {
                return simplified ? R.drawable.lp_common_bookmark_full : R.drawable.lp_common_favorite_full;
            } else {
                return simplified ? R.drawable.lp_common_bookmark_empty : R.drawable.lp_common_favorite_empty;
            }
        }
    }
}
