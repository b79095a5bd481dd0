/*
 * Tile that shows a category's name and icon. The constructor styles the name once. setData then
 * fills the name and builds a letter drawable from the name's first character and the category
 * colour. That drawable is either shown directly or used as the placeholder while Picasso loads
 * the remote icon. The remote icon URL is chosen for the screen density and tinted with the same
 * colour.
 */
package fr.zenberel.modules.dynamic.ui.tile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.ui.component.CategoryIconDrawable;

public class DynamicCategoryView extends StaticWidgetView {

    @BindView(R.id.widget_name)
    public TextView name;

    @BindView(R.id.widget_category_icon)
    public ImageView icon;


    public DynamicCategoryView(ViewGroup container) {
        super(container, "DYNAMIC_CATEGORY");

        // A bound view may be absent from the layout, so each one is null-checked before use.
        if (name != null) {
            name.setTextAppearance(container.getContext(), R.style.Zenberel_Category);
        }
    }

    public void setData(Context context, Category c) {
        if (name != null) {
            name.setText(c.getName());
        }
        if (icon != null) {
            // The letter drawable is built even when a remote icon exists, because it serves as
            // the loading placeholder.
            Drawable placeholder = getLetterDrawable(context, c.getName(), c.getListIconColor());

            // Example: an empty icon URL skips Picasso entirely, and the tile keeps the letter
            // drawable.
            if (StringUtils.hasLength(c.getListIconURL())) {
                Picasso.get()
                        .load(ServerUtils.getIconUrlDependingOnScreenDPI(icon.getContext(), c.getListIconURL()))
                        .transform(PicassoUtil.tintTransformation(c.getListIconColor())) // color it
                        .placeholder(placeholder)
                        .into(icon);
            } else {
                icon.setImageDrawable(placeholder);
            }
        }
    }

    private Drawable getLetterDrawable(Context context, String name, int highlightColor) {
        // A null or empty name yields a space, so charAt(0) is never called on an empty string.
        char firstChar = StringUtils.isEmpty(name) ? ' ' : name.charAt(0);
        return new CategoryIconDrawable(context,
                firstChar,
                highlightColor)
                .textSizeRes(R.dimen.lp_dynamic_category_item_title_textSize)
                .sizeRes(R.dimen.lp_dynamic_category_item_iconSize);
    }
}
