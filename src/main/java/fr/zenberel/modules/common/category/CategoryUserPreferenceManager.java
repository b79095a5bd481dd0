package fr.zenberel.modules.common.category;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.utils.UserPreferencesManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Gestion des préférences utilisateur pour le module "category".
 * <p/>
 * Ex: Détenir une méthode pour récupérer les identifiants des catégories pour un module enfant.
 */

public class CategoryUserPreferenceManager extends UserPreferencesManager {
    /**
     * Key template for one child module's stored ids. For example, childModuleId 12 gives
     * "category.picker.12". Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private final static String CATEGORY_PICKER_PREF = "category.picker.%d";

    public void add(long childModuleId, BaseCategory category) {
        add(String.format(Locale.US, CATEGORY_PICKER_PREF, childModuleId), category.getId());
    }

    /**
     * Remplace les catégories existantes par les fournies en paramètre.
     */
    public void replaceAll(long childModuleId, List<BaseCategory> categories) {
        // Clearing first makes the stored set exactly the given categories. An empty list leaves
        // no ids stored.
        removeAllCategories(childModuleId);

        for (final BaseCategory category : categories) {
            add(childModuleId, category);
        }
    }

    /**
     * Remove all categories from userpreferences.
     */
    public void removeAllCategories(long childModuleId) {
        putIdsStringToUserPreferences(String.format(Locale.US, CATEGORY_PICKER_PREF, childModuleId), new HashSet<String>());
    }

    public boolean contains(long childModuleId, BaseCategory category) {
        return contains(String.format(Locale.US, CATEGORY_PICKER_PREF, childModuleId), category.getId());
    }

    public Set<String> getCategoriesIdentifiers(long childModuleId) {
        return getIdentifiers(String.format(Locale.US, CATEGORY_PICKER_PREF, childModuleId));
    }

    public boolean isCategoriesIdentifiersEmpty(long childModuleId) {
        // True when no identifier is stored for this child module.
        return getIdentifiers(String.format(Locale.US, CATEGORY_PICKER_PREF, childModuleId)).size() == 0;
    }
}
