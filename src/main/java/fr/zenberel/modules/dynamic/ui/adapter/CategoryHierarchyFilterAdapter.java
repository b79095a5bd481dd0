/*
 * Shows one level of a category tree as a filter list. It lists the current category's children,
 * or, for a leaf, the leaf's siblings with the leaf highlighted. Tapping a row reports that
 * category through the callback. The predicate keeps only items found anywhere beneath the current
 * category. setConfiguration must come before setCurrentCategory, because a null configuration
 * empties the list.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ImageViewCompat;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;

public class CategoryHierarchyFilterAdapter extends CategoryBaseFilterAdapter implements  ArrayListRecyclerAdapter.OnClickListener<Category> {

    /**
     * The leaf shown among its siblings, or null when the list shows the current category's own
     * children. It is compared by reference when binding.
     */
    private Category selectedCategory;

    public CategoryHierarchyFilterAdapter() {
        super();

        setOnClickListener(this);
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
        super.setCurrentCategory(currentCategory);

        // Example: a current category with children A and B lists A and B with nothing
        // highlighted. A leaf C whose parent holds B and C lists B and C and highlights C. A leaf
        // with no parent, or whose parent has no children, empties the list.
        if (configuration == null || currentCategory == null) {
            this.selectedCategory = null;
            this.clear();

        } else if (CollectionUtils.hasItems(currentCategory.getCategories())) {
            this.selectedCategory = null;
            this.replaceAll(currentCategory.getCategories());

        } else {
            final Category parent = configuration.getParentCategory(currentCategory);
            if (parent != null && CollectionUtils.hasItems(parent.getCategories())) {
                this.selectedCategory = currentCategory;
                this.replaceAll(parent.getCategories());

            } else {
                this.selectedCategory = null;
                this.clear();

            }
        }
    }

    @Override
    public CategoryBaseFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final CategoryBaseFilterAdapter.ViewHolder holder = super.onCreateViewHolder(parent, viewType);

        // The tint is applied once per holder because it depends only on a theme attribute, not on
        // the bound category.
        ImageViewCompat.setImageTintList(
                holder.action,
                ColorStateList.valueOf(ResourceUtil.getColor(holder.action.getContext(), R.attr.zenberel_style_category_color)));
        holder.action.setImageResource(R.drawable.lp_common_next);

        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryBaseFilterAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        final Category category = getItem(position);
        super.onBindViewHolder(holder, category);

        // Opaque light grey marks the selected leaf. Every other row is reset to transparent
        // because holders are recycled.
        holder.itemView.setBackgroundColor( category == selectedCategory ? 0xffeeeeee : 0x00000000);
        // The next arrow appears only on rows that have sub-categories to open.
        holder.action.setVisibility(CollectionUtils.hasItems(category.getCategories()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public Predicate<Item> getPredicate() {
        // The anonymous predicate reads currentCategory each time it is applied, so it follows
        // later setCurrentCategory calls rather than the value held at creation.
        return new Predicate<Item>() {
            @Override
            public boolean apply(Item input) {
                return input != null
                        && recursiveCategoryContainsItem(currentCategory, input.getId());
            }
        };
    }

    /**
     * Depth-first search that returns true as soon as the category's own item ids, or any
     * descendant's, contain the id. A null category or null lists count as not found.
     */
    private static boolean recursiveCategoryContainsItem(Category category, long itemId) {
        if (null == category) {
            return false;
        }

        if (category.getItems() != null && category.getItems().contains(itemId)) {
            return true;
        }

        if (category.getCategories() != null) {
            for (Category child : category.getCategories()) {
                if (recursiveCategoryContainsItem(child, itemId)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onItemClick(int position, Category category) {
        callback.onCategorySelected(category, false);
    }
}
