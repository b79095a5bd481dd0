/*
 * Exposes notification category settings and OS notification state to a web page hosted in a
 * BaseWebViewFragment. Every JavaScript-callable method reports back through callCallback or
 * callCallbackWithoutArg. Category reads and writes go to a NotificationManager obtained once per
 * instance.
 */
package fr.zenberel.modules.notifications;

import android.webkit.JavascriptInterface;

import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.NotificationUtils;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJavascriptInterface extends BaseJavascriptInterface {
    private final NotificationManager notificationManager;

    NotificationJavascriptInterface(BaseWebViewFragment webViewFragment, ModuleType moduleType) {
        super(webViewFragment, moduleType);

        notificationManager = NotificationManager_.getInstance_(webViewFragment.getContext());
    }

    /**
     * Merges all loaded categories with the selected ids into one list with a selected flag. For
     * example, categories 1, 2 and 3 with selection [2] give selected flags false, true and false.
     */
    @JavascriptInterface
    public void getCategories() {
        List<Long> selectedIds = notificationManager.getSelectedCategoriesIds();
        List<NotificationCategory> categories = notificationManager.loadCategories();
        List<Category> result = new ArrayList<>();

        for (NotificationCategory category : categories) {
            result.add(new Category(category.getId(), category.getName(), category.getPictureUrl(), selectedIds.contains(category.getId())));
        }

        callCallback(result);
    }

    /**
     * Its public fields are the shape each category takes when passed to callCallback.
     */
    @SuppressWarnings("WeakerAccess")
    static class Category {

        public long id;
        public String title;
        public String picture;
        public boolean selected;

        Category(long id, String title, String picture, boolean selected) {
            this.id = id;
            this.title = title;
            this.picture = picture;
            this.selected = selected;
        }
    }

    @JavascriptInterface
    public void setSelectedCategories(String json) {
        try {
            List<Long> ids = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(json);

            // Walks the array backwards, so the ids are stored in reverse order: "[4,7,9]" gives
            // [9,7,4].
            for (int i = jsonArray.length(); i > 0 ; i--) {
                ids.add(jsonArray.getLong(i - 1));
            }

            notificationManager.setSelectedCategoriesIds(ids);

        } catch (Throwable t) {
            Logger.warn("", t);
        }

        // The callback runs whether or not the update succeeded.
        callCallbackWithoutArg();
    }

    @JavascriptInterface
    public void areOsNotificationsEnabled() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The result is an object like {"enabled": true}. requireContext throws if the fragment is
        // not attached.
        jsonObject.put("enabled", NotificationUtils.areOsNotificationsEnabled(webViewFragment.requireContext()));
        callCallback(jsonObject);
    }

    @JavascriptInterface
    public void openOsNotificationSettings() {
        NotificationUtils.openOsNotificationSettings(webViewFragment.requireContext());
        // The callback fires right after the settings screen is requested, not when the user comes
        // back from it.
        callCallbackWithoutArg();
    }
}
