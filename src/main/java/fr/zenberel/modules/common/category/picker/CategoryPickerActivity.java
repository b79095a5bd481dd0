/*
 * Screen that loads a source's categories, shows them as checkable items preset from the user's
 * stored choices, and writes the chosen set back. load asks CategoryManager for the categories,
 * with this activity as the callback. onDataRetrieved keeps the sorted list in categories and
 * publishes the checkable items. save maps the checked items back to those categories by id. An
 * empty stored selection and a fully checked list mean the same thing: everything is selected.
 */
package fr.zenberel.modules.common.category.picker;

import android.content.Intent;

import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.CategoryUserPreferenceManager;
import fr.zenberel.modules.common.category.checkable.CategoryCheckable;
import fr.zenberel.modules.common.category.checkable.CategoryCheckableActivity;
import fr.zenberel.modules.common.category.core.CategoryManager;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CategoryPickerActivity extends CategoryCheckableActivity implements ApiCache.Callback<List<BaseCategory>> {

    /**
     * Assigned by CategoryPickerActivity_ before onCreate; both onDataRetrieved and save depend on
     * it.
     */
    CategoryUserPreferenceManager categoryUserPreferenceManager;

    CategoryManager categoryManager = new CategoryManager();

    private List<BaseCategory> categories;

    protected int widgetId;

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.category_picker_title);
    }

    @Override
    protected String getShortDescription() {
        return getString(R.string.lp_common_category_short_description);
    }

    @Override
    protected String getLongDescription() {
        return getString(R.string.lp_common_category_long_description);
    }

    @Override
    protected void load() {
        // The manager needs the source id before the request, because retrieveCategories reads it
        // through getSourceId.
        categoryManager.setSourceId(sourceId);
        categoryManager.retrieveCategories(CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Override
    protected void save() {
        // Nothing has been loaded yet, so there is nothing to match and no result is set.
        if (categories == null) {
            return;
        }
        ArrayList<BaseCategory> selectedCategories = new ArrayList<>();
        int checkedCount = 0;
        for (CategoryCheckable checkable : getItems()) {
            if (checkable.isSelected()) {
                checkedCount++;
                for (BaseCategory category : categories) {
                    if (StringUtils.equals(checkable.getId(), category.getId())) {
                        selectedCategories.add(category);
                        break;
                    }
                }
            }
        }
        // A fully checked list is stored as no filter. With 4 items all checked, the stored list
        // is cleared rather than holding 4 categories, which matches how onDataRetrieved treats an
        // empty selection.
        if (checkedCount == getItems().size()) {
            categoryUserPreferenceManager.removeAllCategories(sourceId);
        } else {
            categoryUserPreferenceManager.replaceAll(sourceId, selectedCategories);
        }
        Intent intent = new Intent();
        intent.putExtra("responseWidgetIdArg", widgetId);
        setResult(BaseCustomizableActivity.RESPONSE_CODE_FINISHED, intent);
    }

    @Override
    public void onDataRetrieved(List<BaseCategory> baseCategories, DateTime dateTime, boolean b, Exception e) {
        setLoadingState(false);

        // Saves it locally
        categories = CollectionUtils.sortByAlpha(baseCategories);
        ArrayList<CategoryCheckable> items = new ArrayList<>();
        boolean hasAtLeastOneChecked = false;
        for (BaseCategory category : categories) {
            boolean userSelection = categoryUserPreferenceManager.contains(sourceId, category);
            items.add(new CategoryCheckable(category.getId(), category.getName(), category.getIcon(), userSelection));
            category.setSelected(userSelection);
            if (userSelection) {
                hasAtLeastOneChecked = true;
            }
        }
        // With no stored choice, every item is shown checked, though the BaseCategory flags stay
        // false. Saving that state unchanged clears the preferences again.
        if (!hasAtLeastOneChecked) {
            for (CategoryCheckable category : items) {
                category.setSelected(true);
            }
        }

        publishData(items);

    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        // The failure only ends the loading state, so the list stays as it was.
        setLoadingState(false);
    }
}
