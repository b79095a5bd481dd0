/*
 * Binds a list of Category objects to DynamicCategoryView tiles, using a single view type, and
 * passes each tile tap to the inherited click dispatch with that tile's position.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.view.ViewGroup;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.ui.tile.DynamicCategoryView;

public class CategoryAdapter extends ArrayListRecyclerAdapter<Category, DynamicCategoryView> {

    @Override
    public DynamicCategoryView onCreateViewHolder(ViewGroup parent, int viewType) {

        return new DynamicCategoryView(parent);
    }


    @Override
    public void onBindViewHolder(DynamicCategoryView holder, int position) {
        final Category category = getItem(position);
        // The holder takes its context from its own item view, so this adapter keeps no context of
        // its own.
        holder.setData(holder.itemView.getContext(), category);

        holder.itemView.setOnClickListener(v -> fireOnClick(position));
    }
}
