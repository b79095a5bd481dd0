/*
 * Contract for views that receive a configuration, the current category, a list of items with the
 * date interval that filtered them, and an item-selection callback.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

/**
 * Common stuff in all views
 */
public interface ViewInterface {

    void setConfiguration(Configuration configuration);

    void setCurrentCategory(Category category);

    void setItems(List<Item> items, Interval dateFilterInterval);

    void setCallback(OnItemSelected onItemSelected);
}
