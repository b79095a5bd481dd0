/*
 * Backs the category list. It keeps its own list of CategoryCheckable items and draws each row
 * with a checked or unchecked mark and an optional remote image loaded through Picasso. It changes
 * selection state on the items in place. Each mutator calls notifyDataSetChanged so that the rows
 * redraw. The activity reads and edits the live list through getItems.
 */
package fr.zenberel.modules.common.category.checkable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

class CategoryCheckableAdapter extends BaseAdapter {

    private final ArrayList<CategoryCheckable> items = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * Both marks are tinted once, in the constructor, with the primary theme colour and shared by
     * all rows.
     */
    private final Drawable checkedMarkDrawable;
    private final Drawable uncheckedMarkDrawable;

    CategoryCheckableAdapter(Context context) {
        // check / unchecked mark
        final int themeColor = ResourceUtil.getColor(context, R.attr.zenberel_color_primary);
        checkedMarkDrawable = DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.lp_common_checked, null), themeColor);
        uncheckedMarkDrawable = DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.lp_common_unchecked, null), themeColor);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoryCheckable getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay tied to an item after setItems or
        // clear.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused; a new one is inflated only when none is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lp_common_category_checkable_item, parent, false);
        }

        final TextView name = convertView.findViewById(R.id.categoryName);
        final ImageView selected = convertView.findViewById(R.id.categorySelected);
        final ImageView image = convertView.findViewById(R.id.categoryImage);

        final CategoryCheckable checkable = getItem(position);

        if (checkable != null) {
            name.setText(checkable.getName());

            // selected drawable
            final Drawable checkMarkDrawable = checkable.isSelected() ? checkedMarkDrawable : uncheckedMarkDrawable;
            selected.setImageDrawable(checkMarkDrawable);

            // image
            if (StringUtils.hasLength(checkable.getImageUrl())) {
                Picasso.get()
                        .load(checkable.getImageUrl())
                        .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                        .onlyScaleDown()
                        .centerInside()
                        .into(image);
            } else {
                Picasso.get().cancelRequest(image);
                image.setImageDrawable(null);
            }
        }

        return convertView;
    }

    /**
     * Toggle item selection status.
     *
     * @param position item position in adapter
     */
    void toggleItemSelection(int position) {
        final CategoryCheckable item = getItem(position);
        // getItem throws on an out-of-range position, so this check only covers a null element
        // stored in the list.
        if (item != null) {
            item.setSelected(!item.isSelected());
            notifyDataSetChanged();
        }
    }

    /**
     * Set list of items.
     *
     * @param items a collection of items
     */
    public void setItems(List<CategoryCheckable> items) {
        // Copies the references into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter. The item objects themselves are shared.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the current items list (this list is modifiable).
     */
    public ArrayList<CategoryCheckable> getItems() {
        // Returns the internal list itself. Changes made through it do not call
        // notifyDataSetChanged.
        return items;
    }


    /**
     * Set all items to given selection state.
     */
    void setAllSelected(boolean value) {
        // Sets the selection flag on each item, then redraws all rows once at the end.
        for (final CategoryCheckable item : this.items) {
            item.setSelected(value);
        }
        notifyDataSetChanged();
    }
}
