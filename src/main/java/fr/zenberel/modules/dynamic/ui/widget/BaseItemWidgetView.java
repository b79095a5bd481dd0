/*
 * Shows one dynamic item as a static dashboard tile. When content is initialized, it points the
 * dynamic manager at the holder's source. It then fetches the module configuration and, inside
 * that callback, the item list, both from cache when present. The item whose id matches the
 * holder's item id is turned into a tile view by the configuration and applied to the holder and
 * layout. The item and configuration are kept so that a later click can open the item's fragment,
 * and clicks are ignored until both are loaded.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.view.ViewGroup;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.DynamicFragment;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Static (non flipping) widget view showing a single dynamic item
 */
public class BaseItemWidgetView extends StaticWidgetView {
    /**
     * Stays null until an item with a matching id and a non-null tile view is found;
     * customClickActions checks it before opening anything.
     */
    private Item item;
    /**
     * Stored as soon as the configuration arrives, before the items request finishes, so it can be
     * non-null while item is still null.
     */
    private Configuration moduleConfiguration;
    private DynamicManager dynamicManager;

    public BaseItemWidgetView(final ViewGroup parent, WidgetHolder widgetHolder) {
        super(parent, 0);
        dynamicManager = DynamicManager_.getInstance_(parent.getContext());
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Set before loadData so the configuration and items requests below are made for this
        // holder's source.
        dynamicManager.setSourceId(widgetHolder.getSource().getId());
        loadData();
    }

    private void loadData() {
        // A holder without an item id loads nothing and leaves the tile in its initial state.
        if (StringUtils.isEmpty(widgetHolder.getItemId())) {
            Logger.debug("Holder not configured");
            return;
        }
        dynamicManager.getConfiguration(CacheStrategy.ASYNC_IF_NO_CACHE, new ApiCache.Callback<Configuration>() {
            @Override
            public void onDataRetrieved(final Configuration configuration, DateTime dateTime, boolean wasCached, Exception exception) {
                moduleConfiguration = configuration;
                // Nested inside the configuration callback because the matching step needs the
                // configuration to build the tile view.
                dynamicManager.getItems(CacheStrategy.ASYNC_IF_NO_CACHE, new ApiCache.Callback<List<Item>>() {
                    @Override
                    public void onDataRetrieved(List<Item> items, DateTime dateTime, boolean wasCached, Exception exception) {
                        if (widgetHolder != null) {
                            for (Item item : items) {
                                // The holder keeps the id as a string, so it is parsed for the
                                // comparison; for example, "42" matches the item whose getId() is
                                // 42.
                                if (item.getId() == Integer.valueOf(widgetHolder.getItemId()).intValue()) {
                                    TileView tileView = configuration.getTileView(item);
                                    if (tileView != null) {
                                        setData(item, tileView);
                                    }
                                    // The loop stops at the first id match even when no tile view
                                    // could be built, so later items are never checked.
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception) {
                    }
                });
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
            }
        });
    }

    /**
     * Updates the holder and notifies the listener right away. The view changes are posted with
     * runOnUiThread because this runs from a data callback.
     */
    private void setData(Item item, TileView tileView) {
        this.item = item;
        widgetHolder.setTileView(tileView);
        widgetHolder.setTitle(item.getName());
        tileView.setRemovable(true);
        if (listener != null) {
            listener.OnTileViewChanged();
        }
        runOnUiThread(() -> {
            // The layout is chosen from the label type's enum name before init fills it with the
            // item name, an empty second text and the tile view.
            configureLayout(tileView.getLabelType().name());
            init(item.getName(), "", tileView);
        });
    }

    @Override
    public void customClickActions(ModuleFragmentListener listener) {
        // Open the item's fragment
        if (widgetHolder != null && moduleConfiguration != null && item != null) {
            // The fragment gets the stored configuration, the item and the holder's source id, so
            // all three must be set, as checked above.
            listener.openFragment(DynamicFragment.getModuleFragmentWithAddToDashboardFeature(itemView.getContext(), moduleConfiguration, item, widgetHolder.getSource().getId()));
        }
    }

    @Override
    public boolean hasCustomClickActions() {
        return true;
    }
}
