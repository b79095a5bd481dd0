/*
 * Callbacks for category navigation, filter changes and item picks. ItemPopupDelegate calls
 * onItemSelected when its tile is tapped.
 */
package fr.zenberel.modules.dynamic.ui;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;

public interface OnItemSelected {

  void onParentCategorySelected();

  void onCategorySelected(Category category, boolean selected);

  void onFilterChange();

  void onItemSelected(Item item);

}
