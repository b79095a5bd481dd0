package fr.zenberel.modules.inform.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.model.InformCategory;

import java.util.List;

/**
 * Adapter for inform categories grid
 */
public class CategoryTileAdapter
        extends StaticTileAdapter<InformCategory>
        implements TileAdapterInterface
{
    /**
     * A category is marked only when its id equals this value, so -1 marks none unless some
     * category really has id -1.
     */
    private long selectedItem = -1; // Encore aucun élément sélectionné



    /**
     * Constructs the adapter with a list of tiles
     *
     * @param context Context
     * @param layoutId int Resource id of layout of tile
     * @param categories categories to display
     */
    public CategoryTileAdapter(Context context, int layoutId, List<InformCategory> categories) {
        // The tile height is derived from the full category list before the items are added.
        super(context, layoutId, TileUtil.getDefaultTileHeight(categories));

        addAll(categories);
    }



    /**
     * Mark given item as selected one. Use to display a marker on the selected item.
     *
     * @param itemId id of category to mark
     */
    public void setSelectedItem(long itemId)
    {
        selectedItem = itemId;
        // A full refresh is used because both the previously selected tile and the new one must be
        // rebound.
        notifyDataSetChanged();
    }

    @Override
    public BaseWidgetView onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new CategoryViewHolderStatic(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseWidgetView holder, int position)
    {
        super.onBindViewHolder(holder, position);

        CategoryViewHolderStatic    cholder = (CategoryViewHolderStatic)holder;

        // Mark category selected if needed
        InformCategory          category = getItem(position);

        // Visibility is set on every bind because holders are reused. Without the GONE branch, a
        // recycled tile would keep an old marker.
        cholder.selected.setVisibility(category.getId() == selectedItem ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the tile's layout id, so tiles with different layouts never share a
        // holder. The id is passed on to CategoryViewHolderStatic.
        return getItem(position).getTileView().getLayoutId();
    }


    private class CategoryViewHolderStatic
            extends StaticWidgetView
            implements View.OnClickListener
    {
        public final View               selected;


        CategoryViewHolderStatic(ViewGroup parent, int viewType) {
            super(parent, viewType, R.layout.lp_inform_tile);

            selected = itemView.findViewById(R.id.selected);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fireOnClick(getAdapterPosition());
        }
    }
}
