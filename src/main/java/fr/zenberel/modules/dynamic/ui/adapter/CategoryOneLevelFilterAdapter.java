/*
 * Lists the configuration's top-level categories with a checkbox icon. Unchecked categories are
 * kept as a set of id strings in user preferences, under a key built from the dynamic id. A row
 * tap toggles one id. The external select-all switch either clears the set or fills it with every
 * listed id. Both paths redraw rows and report a filter change through the callback, so
 * setCallback must run before either can fire.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.common.base.Predicate;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CategoryOneLevelFilterAdapter extends CategoryBaseFilterAdapter implements ArrayListRecyclerAdapter.OnClickListener<Category>, CompoundButton.OnCheckedChangeListener {

    private final UserPreferencesManager preferencesManager = new UserPreferencesManager();

    /**
     * Example: dynamic id 42 gives the key dynamic_preference_42, so each dynamic screen keeps its
     * own set.
     */
    public static final String PREFERENCE_KEY = "dynamic_preference_%d";
    private final String preferenceKey;
    private final SwitchCompat selectAll;

    public CategoryOneLevelFilterAdapter(long dynamicId, SwitchCompat selectAll) {
        super();
        // Locale.US keeps the formatted number in ASCII digits whatever the device locale is.
        preferenceKey = String.format(Locale.US, PREFERENCE_KEY, dynamicId);
        this.selectAll = selectAll;
        refreshAllSelected();
        setOnClickListener(this);
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        super.setConfiguration(configuration);

        if (configuration != null && configuration.getCategories() != null) {
            // The rows come straight from the configuration's categories, not from the current
            // category.
            this.replaceAll(configuration.getCategories());
        } else {
            this.clear();
        }
    }

    @Override
    public CategoryBaseFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final CategoryBaseFilterAdapter.ViewHolder holder = super.onCreateViewHolder(parent, viewType);

        ImageViewCompat.setImageTintList(
                holder.action,
                ColorStateList.valueOf(ResourceUtil.getColor(holder.action.getContext(), R.attr.zenberel_color_primary)));

        return holder;
    }

    @Override
    public Predicate<Item> getPredicate() {
        // The stored ids are read on each call, so a predicate built after a toggle reflects it.
        return Item.getPredicateExcludedCategories(configuration, preferencesManager.getIdentifiers(preferenceKey));
    }

    @Override
    public void onBindViewHolder(CategoryBaseFilterAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        final Category category = getItem(position);

        // Repeats the base binding instead of calling it, then adds the checkbox state.
        holder.name.setText(category.getName());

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
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(defaultDrawable);
        }

        // An id present in the stored set marks the category as excluded, so the row shows
        // unchecked. Absent ids show checked.
        holder.action.setImageResource(preferencesManager.contains(preferenceKey, String.valueOf(category.getId())) ? R.drawable.lp_common_unchecked : R.drawable.lp_common_checked);
    }

    @Override
    public void onItemClick(int position, Category category) {
        // The toggle adds the id if it is absent and removes it if present. The switch and only
        // this row are then refreshed.
        preferencesManager.toggle(preferenceKey, String.valueOf(category.getId()));
        refreshAllSelected();
        notifyItemChanged(position);

        callback.onFilterChange();
    }

    private void refreshAllSelected() {
        // The listener is detached around setChecked so this programmatic change does not run
        // onCheckedChanged, which would rewrite the stored ids and call the callback.
        selectAll.setOnCheckedChangeListener(null);
        final Set<String> selectedIds = preferencesManager.getIdentifiers(preferenceKey);
        // The switch is on only when no category is excluded.
        selectAll.setChecked(selectedIds.size() == 0);
        selectAll.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(b) {
            // Checked means nothing is excluded, so null is handed over in place of an id set.
            preferencesManager.putIdsStringToUserPreferences(preferenceKey, null);
        } else {
            // Unchecked stores every listed category id, so every category is excluded and every
            // row icon shows unchecked.
            final Set<String> selectedIds = new HashSet<>();
            for (Category category: getItems()) {
                selectedIds.add(String.valueOf(category.getId()));
            }
            preferencesManager.putIdsStringToUserPreferences(preferenceKey, selectedIds);
        }
        notifyItemRangeChanged(0, getItemCount());
        callback.onFilterChange();
    }
}
