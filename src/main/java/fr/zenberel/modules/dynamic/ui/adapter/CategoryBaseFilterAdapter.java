/*
 * Shared base for the category filter lists. It stores the configuration, current category and
 * callback handed in through ViewInterface, inflates one row layout per category and draws the
 * row's name and tinted icon. Subclasses decide which categories fill the list, how the action
 * image looks, and which item test getPredicate returns. Item lists passed to setItems are
 * ignored.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.List;

import org.joda.time.Interval;

public abstract class CategoryBaseFilterAdapter extends ArrayListRecyclerAdapter<Category, CategoryBaseFilterAdapter.ViewHolder> implements ViewInterface {
    protected OnItemSelected callback;
    protected Configuration configuration;
    protected Category currentCategory;

    /**
     * Row holder that looks up the icon, name and action views once and makes the whole row
     * clickable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView name;
        public final ImageView action;

        ViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            action = view.findViewById(R.id.action);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, not captured at bind time, so it
            // follows moves and removals made after the row was bound.
            fireOnClick(getAdapterPosition());
        }

    }


    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
        this.currentCategory = currentCategory;
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setItems(List<Item> items, Interval datesFilter) {
        //no-op
    }

    @Override
    public CategoryBaseFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lp_dynamic_map_list_category, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Binds the name and icon only; subclasses call this from their position-based
     * onBindViewHolder.
     */
    protected void onBindViewHolder(final CategoryBaseFilterAdapter.ViewHolder holder, Category category) {
        holder.name.setText(category.getName());

        // The default pointer drawable, tinted with the category's list icon colour, is both the
        // Picasso placeholder and the final icon when the category has no icon URL.
        Drawable defaultDrawable = ContextCompat.getDrawable(
                holder.icon.getContext(), R.drawable.lp_common_location_pointer);
        defaultDrawable = DrawableUtils.getTintedDrawable(defaultDrawable, category.getListIconColor());

        if (StringUtils.hasLength(category.getListIconURL())) {

            Picasso.get()
                    .load(category.getListIconURL())
                    .transform(PicassoUtil.tintTransformation(category.getListIconColor()))
                    .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                    .onlyScaleDown()
                    .centerInside()
                    .placeholder(defaultDrawable)
                    .into(holder.icon);
        } else {
            // A recycled holder may still have a pending load from its previous category;
            // cancelling it stops that image from later replacing the default pointer.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Returns the test an item must pass to stay in the filtered results, built from the
     * subclass's current state.
     */
    public abstract Predicate<Item> getPredicate();

}
