/*
 * Builds bar icon views through each source's module factory and records each config with its view
 * holder in two parallel lists. An icon is only known to refresh, setSelectedSource and
 * containsSource after getView has built it. refresh rebinds the holders, and setSelectedSource
 * dims every icon whose source id does not match.
 */
package fr.zenberel.modules.common.navigation;

import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;

import java.util.ArrayList;

/**
 * Creates module icons for bars.
 */
public class ModuleIconBinder {

    /**
     * Alpha given to unselected icons; the selected one gets 1.
     */
    private static final float NOT_SELECTED_ALPHA = 0.4f;

    private final ArrayList<Config.BarIcon> icons = new ArrayList<>();
    /**
     * Index i holds the holder built for icons.get(i). Only getView adds to either list, and it
     * adds to both.
     */
    private final ArrayList<BaseClickableViewHolder> holders = new ArrayList<>();

    public View getView(final ViewGroup container, final Config.BarIcon config, final ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon> onClickListener) {
        BaseModuleFactory factory = config.getSource().getFactory();
        // The factory picks the view type and binds with a null item, using only the bar config.
        final BaseClickableViewHolder holder = factory.createGenericViewHolder(container, factory.getGenericViewType(null, config));
        factory.bindGenericViewHolder(holder, null, config);
        // The click listener goes on the container, and it always reports position 0 with this
        // config.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(0, config);
            }
        });
        container.setContentDescription(config.getSource().getName());
        icons.add(config);
        holders.add(holder);
        return holder.itemView;
    }

    /**
     * Walks from the last index down, rebinding each holder to its own config so its content can
     * change.
     */
    public void refresh() {
        int i = icons.size();
        while (i-- > 0) {
            Config.BarIcon icon = icons.get(i);
            icon.getSource().getFactory().bindGenericViewHolder(holders.get(i), null, icon);
        }
    }

    /**
     * Alpha is set on each holder view's parent, the container given to getView. With sources 3
     * and 7 and id 7, icon 3 gets 0.4 and icon 7 gets 1.
     */
    public void setSelectedSource(long id) {
        int i = icons.size();
        while (i-- > 0) {
            Config.BarIcon icon = icons.get(i);
            ((View) holders.get(i).itemView.getParent()).setAlpha(icon.getSource().getId() == id ? 1f : NOT_SELECTED_ALPHA);
        }
    }

    /**
     * Linear scan by source id; returns false when no icon has been added.
     */
    public boolean containsSource(long id) {
        for (Config.BarIcon icon : icons) {
            if (icon.getSource().getId() == id) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return icons.isEmpty();
    }

}
