/*
 * Shows the sub-categories of the current category as tabs after an "All" tab, and keeps only
 * items whose id is listed by the selected sub-category. setCurrentCategory rebuilds the tabs each
 * time and restores the previous selection when it is still among the new sub-categories. Tab taps
 * update selectedCategory and notify the callback. getView must run first, or setCurrentCategory
 * does nothing.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

/**
 * Filter only on category in the top level
 */
public class FilterTopCategoryDelegate implements FilterInterface, TabLayout.OnTabSelectedListener {
    private Category selectedCategory;
    private OnItemSelected callback;
    private TabLayout tabLayout;

    public FilterTopCategoryDelegate() {
    }

    @Override
    public Predicate<Item> getPredicate() {

        // Every item passes when nothing is selected or the category lists no item ids; this
        // includes the "All" tab, whose selection sets null.
        if ( selectedCategory == null || CollectionUtils.isEmpty(selectedCategory.getItems())) {
            return Predicates.alwaysTrue();
        }

        final List<Long> ids = selectedCategory.getItems();

        return new Predicate<Item>() {
            @Override
            public boolean apply(Item input) {
                // Keeps items whose id is in the selected category's id list; null items are
                // dropped.
                return input != null && ids.contains(input.getId());
            }
        };
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public View getView(Context context, ViewGroup container) {
        final View view = LayoutInflater.from(context).inflate(R.layout.lp_dynamic_filter_tab_layout, container, false);

        this.tabLayout = view.findViewById(R.id.tabLayout);

        return view;
    }

    @Override
    public Interval getDateInterval() {
        return null;
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        // Nothing to do
    }

    @Override
    public void setCurrentCategory(Category category) {
        if ( this.tabLayout != null ) {

            // The listener is removed before the tabs are cleared and rebuilt, so these changes do
            // not reach onTabSelected, overwrite the selection or notify the callback.
            this.tabLayout.removeOnTabSelectedListener(this);
            this.tabLayout.removeAllTabs();

            // With one sub-category or none there is nothing to choose, so the bar is hidden.
            if ( category == null || category.getCategories() == null || category.getCategories().size() <= 1 ) {
                this.tabLayout.setVisibility(View.GONE);
                return;
            }

            // The "All" tab has no tag, so selecting it yields a null category.
            Tab tab = this.tabLayout.newTab();
            tab.setText(this.tabLayout.getContext().getString(R.string.lp_common_all));
            this.tabLayout.addTab(tab);

            for ( final Category cat : category.getCategories() ) {
                tab = this.tabLayout.newTab();
                tab.setText(cat.getName());
                tab.setTag(cat);
                this.tabLayout.addTab(tab);
            }

            this.tabLayout.addOnTabSelectedListener(this);

            if ( selectedCategory != null ) {
                // Tabs are shifted by one because of the "All" tab: a selected category at index 1
                // selects tab 2. The listener is registered again by this point, so this select
                // notifies the callback.
                int i = category.getCategories().indexOf(selectedCategory);

                if ( i >= 0  ) {
                    this.tabLayout.getTabAt(i+1).select();
                } else {
                    // A selection that is not among the new sub-categories is dropped, so every
                    // item passes.
                    selectedCategory = null;
                }
            }

            this.tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setItems(List<Item> items, Interval dateInterval) {
        // Nothing to do
    }

    @Override
    public void onTabSelected(Tab tab) {
        // Reads the category stored as the tab's tag; null for the "All" tab.
        Category cat = (Category) tab.getTag();
        this.selectedCategory = cat;

        if ( callback != null ) {
            callback.onFilterChange();
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

    }
}
