/*
 * Connects a category filter to a right-side drawer that already exists in the container. getView
 * only looks up the drawer's views and returns the container; setConfiguration then picks the list
 * adapter and wires the buttons. setCurrentCategory, setItems and getPredicate all forward to that
 * adapter. The calls must run in the order setCallback, getView, setConfiguration:
 * setConfiguration hands the callback to the adapter and uses the looked-up views, and the other
 * methods need the adapter.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryBaseFilterAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryHierarchyFilterAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryOneLevelFilterAdapter;

import java.util.List;

import org.joda.time.Interval;

public class FilterCategoryDelegate implements FilterInterface {
    private CategoryBaseFilterAdapter adapter;
    private OnItemSelected callback;
    private SwitchCompat allCategoriesSelected;
    private DrawerLayout drawer;
    private RecyclerView recyclerView;
    private View categoryFilterDescription;
    private View selectAll;
    private View filter;
    private View back;
    private View close;
    /**
     * Passed to the one-level adapter when it is created.
     */
    private long sourceId;
    private Configuration configuration;

    public FilterCategoryDelegate(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * True only when there is more than one top-level category and none of them has
     * sub-categories; a null or single-category configuration gives false.
     */
    private boolean oneLevelCategories(Configuration config) {
        if ( config != null && config.getCategories() != null && config.getCategories().size() > 1 ) {
            for (Category topLevelCategory : config.getCategories()) {
                if (CollectionUtils.hasItems(topLevelCategory.getCategories())) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;

        // A global view with one-level categories gets the flat adapter, with the "all categories"
        // switch, the description and the select-all row visible. Every other case gets the
        // hierarchy adapter, with those views hidden.
        if ( configuration.getView() == ViewType.GLOBAL && configuration.isOneLevelCategories() ) {
            this.adapter = new CategoryOneLevelFilterAdapter(sourceId, allCategoriesSelected);
            this.categoryFilterDescription.setVisibility(View.VISIBLE);
            this.allCategoriesSelected.setVisibility(View.VISIBLE);
            this.selectAll.setVisibility(View.VISIBLE);
        } else {

            this.adapter = new CategoryHierarchyFilterAdapter();

            this.categoryFilterDescription.setVisibility(View.GONE);
            this.allCategoriesSelected.setVisibility(View.GONE);
            this.selectAll.setVisibility(View.GONE);
        }

        // The adapter receives the callback set earlier; a callback set after this point does not
        // reach it.
        this.adapter.setCallback(callback);
        this.adapter.setConfiguration(configuration);

        this.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.RIGHT);
            }
        });

        // One listener toggles the drawer: if it is open it closes, otherwise it opens.
        View.OnClickListener filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( drawer.isDrawerOpen(Gravity.RIGHT) ) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        };

        // The filter button opens / closes the drawer
        this.filter.setOnClickListener(filterClickListener);

        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going up a level is left to the callback.
                callback.onParentCategorySelected();
            }
        });

        UiUtils.addGrayDivider(recyclerView);

        // Replaces any adapter set by an earlier call.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setCurrentCategory(Category category) {
        this.adapter.setCurrentCategory(category);

        // INVISIBLE rather than GONE keeps the back button's space when the current category is
        // the configuration object itself.
        back.setVisibility(category == configuration ? View.INVISIBLE : View.VISIBLE);

        // Auto close when the category has no sub-category
        if ( category != null && !CollectionUtils.hasItems(category.getCategories()) ) {
            // A category with no sub-categories leaves nothing more to choose in the drawer.
            drawer.closeDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void setItems(List<Item> items, Interval dateInterval) {
        this.adapter.setItems(items, dateInterval);
    }

    @Override
    public boolean isAvailable() {
        // The filter is shown only when there is more than one top-level category; false before
        // setConfiguration.
        return this.configuration != null && this.configuration.getCategories() != null && this.configuration.getCategories().size() > 1;
    }

    @Override
    public Predicate<Item> getPredicate() {
        return adapter.getPredicate();
    }

    @Override
    public View getView(Context context, ViewGroup container) {
        // These views are expected inside the container; nothing is inflated here.
        this.drawer = container.findViewById(R.id.drawer);
        this.recyclerView = container.findViewById(R.id.recyclerView);
        this.categoryFilterDescription = container.findViewById(R.id.categoryFilterDescription);
        this.selectAll = container.findViewById(R.id.selectAll);
        this.allCategoriesSelected = container.findViewById(R.id.allCategoriesSelected);
        this.filter = container.findViewById(R.id.filter);
        this.back = container.findViewById(R.id.back);
        this.close = container.findViewById(R.id.close);

        return container;
    }

    @Override
    public Interval getDateInterval() {
        return null;
    }

}
