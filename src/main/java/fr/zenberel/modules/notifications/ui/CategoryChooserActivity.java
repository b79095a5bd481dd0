/*
 * Builds a checkable list from the notification manager's categories, checking those whose ids are
 * in the saved selection, and on save turns the checked items back into ids. Ids travel as strings
 * inside CategoryCheckable and are parsed back to longs, so the two conversions must stay matched.
 */
package fr.zenberel.modules.notifications.ui;

import fr.zenberel.modules.common.category.checkable.CategoryCheckable;
import fr.zenberel.modules.common.category.checkable.CategoryCheckableActivity;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user check the push categories he wants to receive; saving keeps the choice and sends it to the server.
 */
public class CategoryChooserActivity extends CategoryCheckableActivity {

    @Override
    protected void load() {
        NotificationManager notificationManager = NotificationManager_.getInstance_(this);
        // Read once before the loop, so each category is checked against the same saved selection.
        List<Long> selectedIds = notificationManager.getSelectedCategoriesIds();

        final ArrayList<CategoryCheckable> categories = new ArrayList<>();
        for (NotificationCategory category : notificationManager.loadCategories()) {
            // String.valueOf gives the decimal form of the id, e.g. 12 becomes "12", which save
            // parses back with Long.parseLong.
            categories.add(new CategoryCheckable(String.valueOf(category.getId()), category.getName(this),
                    category.getPictureUrl(), selectedIds.contains(category.getId())));
        }

        publishData(categories);
    }

    @Override
    protected void save() {
        super.save();

        List<Long> selectedIds = new ArrayList<>();
        for (CategoryCheckable item : getItems()) {
            if (item.isSelected()) {
                selectedIds.add(Long.parseLong(item.getId()));
            }
        }
        // The selection is stored before the push registration is forced to send again.
        NotificationManager_.getInstance_(this).setSelectedCategoriesIds(selectedIds);
        PushManager_.getInstance_(this).forceSendRegistration();
    }
}
