/*
 * Feeds a flipping dashboard widget with at most three dynamic items. The constructor sets the
 * manager's source, loads the configuration and then requests the items with this adapter as the
 * callback. onDataRetrieved sorts the items when the configuration defines a sort, prefers items
 * that have an image, replaces the adapter content and ends the loading state. Each position picks
 * an article or webcam view from the runtime type of its item's data, and every bound holder
 * receives the stored configuration.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.AutoAndManualFlippingWidgetView;
import fr.zenberel.modules.common.widget.BaseAutoAndManualFlippingWidgetRecyclerAdapter;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.tile.DynamicArticleView;
import fr.zenberel.modules.dynamic.ui.tile.DynamicItemView;
import fr.zenberel.modules.dynamic.ui.tile.DynamicLayoutType;
import fr.zenberel.modules.dynamic.ui.tile.DynamicWebcamView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Acting as its own items callback lets the list arrive directly in onDataRetrieved below.
 */
public class ItemWidgetAdapter extends BaseAutoAndManualFlippingWidgetRecyclerAdapter<Item, DynamicItemView> implements ApiCache.Callback<List<Item>> {
    private final DynamicManager manager;
    private Configuration configuration;
    /**
     * Read once here and passed to every view holder this adapter creates.
     */
    private String sourceAnalytics;

    public ItemWidgetAdapter(Context context, AutoAndManualFlippingWidgetView widgetView, WidgetHolder widgetHolder) {
        super(widgetView, widgetHolder);
        sourceAnalytics = widgetHolder.getSource().getAnalytics();
        manager = DynamicManager_.getInstance_(context);
        manager.setSourceId(widgetHolder.getSource().getId());
        manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<Configuration>() {
            @Override
            public void onDataRetrieved(Configuration configuration, DateTime dateTime, boolean wasCached, Exception exception) {
                ItemWidgetAdapter.this.configuration = configuration;
                // Items are requested only after the configuration field is set, since
                // onDataRetrieved reads its sort.
                manager.getItems(CacheStrategy.ASYNC_IF_NEEDED, ItemWidgetAdapter.this);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                // If the configuration fails, items are never requested, so the loading state is
                // cleared here instead.
                setLoadingState(false);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        // Data of any other type, or null data, fails both instanceof checks and falls through to
        // the article type.
        if (item.getData() instanceof Article) {
            return DynamicLayoutType.CAROUSEL_ARTICLE.ordinal();
        } else if (item.getData() instanceof Webcam) {
            return DynamicLayoutType.CAROUSEL_WEBCAM.ordinal();
        }
        return DynamicLayoutType.CAROUSEL_ARTICLE.ordinal();
    }

    @Override
    public DynamicItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these two values, so the final fallback is not reached from
        // this adapter's own types.
        if (viewType == DynamicLayoutType.CAROUSEL_ARTICLE.ordinal()) {
            return new DynamicArticleView(parent, DynamicLayoutType.CAROUSEL_ARTICLE, sourceAnalytics);
        } else if (viewType == DynamicLayoutType.CAROUSEL_WEBCAM.ordinal()) {
            return new DynamicWebcamView(parent, DynamicLayoutType.CAROUSEL_WEBCAM, sourceAnalytics);
        }
        return new DynamicItemView(parent, DynamicLayoutType.CAROUSEL_ARTICLE, sourceAnalytics);
    }

    @Override
    public void onBindViewHolder(DynamicItemView holder, int position) {
        super.onBindViewHolder(holder, position);
        Item item = getItem(position);
        // The configuration is handed over before setData so the holder has it when it fills its
        // views.
        holder.setConfiguration(configuration);
        holder.setData(holder.itemView.getContext(), item);
    }


    @Override
    public void onDataRetrieved(List<Item> items, DateTime dateTime, boolean wasCached, Exception exception) {
        List<Item> filteredItems = new ArrayList<>();
        // Priority #1: Pick items with image
        // Priority #2: Pick any items
        if (configuration.getSort() != null) {
            // Sorting comes before selection, so the picked items are the first ones in the
            // configured order.
            items = manager.getSortedCategory(items, configuration.getSort());
        }
        for (Item item : items) {
            // Only items with data and a non-empty image URL qualify, and the loop stops at three.
            // For example, with five items where the 2nd, 4th and 5th have images, exactly those
            // three are shown.
            if (item.getData() != null && StringUtils.hasLength(item.getData().getImageURL())) {
                filteredItems.add(item);
                if (filteredItems.size() == 3) {
                    break;
                }
            }
        }
        // The fallback runs only when no item has an image; then the first three items are taken.
        // If a single item has an image, the widget shows just that one.
        if (filteredItems.size() == 0) {
            for (Item item : items) {
                filteredItems.add(item);
                if (filteredItems.size() == 3) {
                    break;
                }
            }
        }
        // An empty item list leads to an empty replacement.
        replaceAll(filteredItems);

        setLoadingState(false);
    }

    @Override
    public void onDataNotRetrieved(Exception exception) {
        setLoadingState(false);
    }
}
