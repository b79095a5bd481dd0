/*
 * Dashboard tile that shows one dynamic item: its title, an optional background and up to two data
 * labels. initContent points the ItemManager at the holder's source and category, hides the labels
 * and calls refreshData. refreshData fetches the item asynchronously and hands it to setItem,
 * which redraws on the UI thread. If the item allows refresh, a later refreshData is scheduled,
 * and every fresh result schedules the next one. Callbacks reach the view through a WeakReference,
 * so pending work stops once the view is collected. A click opens the item's web link, its app
 * link or its data.
 */
package fr.zenberel.modules.common.item.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.item.core.ItemManager;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.DynamicData;
import fr.zenberel.modules.common.model.item.ThirdPartyApplication;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

public class ItemWidgetView extends StaticWidgetView {

    /**
     * Delay in milliseconds (60 s), used when the item gives no positive estimated refresh delay.
     */
    private static final int DEFAULT_REFRESH_DELAY = 60000;

    private final ItemManager itemManager = new ItemManager();
    protected DynamicItem item;

    /**
     * Any of these labels may be null, and every use below checks for that.
     */
    public TextView title;
    public TextView data1;
    public TextView data2;
    public TextView data;

    public ItemWidgetView(ViewGroup parent, TileView tileView) {
        // Tiles whose height equals their width use the "DYNAMIC_SQUARE" layout key. All other
        // tiles use "DYNAMIC_RECTANGLE".
        super(parent, tileView.getHeight() == tileView.getWidth() ? "DYNAMIC_SQUARE" : "DYNAMIC_RECTANGLE");
    }

    @Override
    protected void initContent() {
        super.initContent();

        // This setup must come before refreshData, because retrieveItemById reads the source id
        // and category id from the manager.
        itemManager.setSourceId(widgetHolder.getSource().getId());
        itemManager.setCategoryId(widgetHolder.getCategoryId());

        if (title != null) {
            if (!StringUtils.isEmpty(widgetHolder.getTitle())) {
                title.setText(widgetHolder.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            title.setTextColor(widgetHolder.getTileView().getTextColor());
        }
        if (data1 != null) {
            data1.setVisibility(View.GONE);
        }
        if (data2 != null) {
            data2.setVisibility(View.GONE);
        }
        if (data != null) {
            data.setVisibility(View.GONE);
        }

        refreshData();
    }

    private void refreshUi() {
        // After setItem(null), this falls back to initContent, which resets the labels and starts
        // another fetch.
        if (item == null) {
            initContent();
        } else {
            if (title != null) {
                if (StringUtils.hasLength(item.getTitle())) {
                    title.setText(item.getTitle());
                    title.setTextColor(widgetHolder.getTileView().getTextColor());
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }
            if (StringUtils.hasLength(item.getBackgroundURL())) {
                initBackground(new ImageConfig(item.getBackgroundURL()), widgetHolder.getTileView());
            }
        }

        // Runs in both branches, so the data labels are hidden whenever there is no item.
        setupItemDynamicValues();
    }

    protected void refreshData() {
        // With no item id nothing is fetched, and the loading state is left as it was.
        if (StringUtils.isEmpty(widgetHolder.getItemId())) {
            Logger.debug("Holder not configured");
            return;
        }
        setLoadingState(true);

        // Neither the pending callback nor the delayed refresh holds the view strongly. Each one
        // checks that the view is still alive.
        final WeakReference<ItemWidgetView> weakSelfReference = new WeakReference<>(this);
        itemManager.retrieveItemById(widgetHolder.getItemId(), widgetHolder.getWidth(), widgetHolder.getHeight(), CacheStrategy.ASYNC_ONLY, new ApiCache.Callback<DynamicItem>() {
            @Override
            public void onDataRetrieved(DynamicItem data, DateTime lastUpdate, boolean fromExpiredCache, Exception err) {
                ItemWidgetView itemWidgetView = weakSelfReference.get();
                if (itemWidgetView == null) {
                    return;
                }
                // A result is dropped when its id is null or no longer matches the holder's item
                // id, for example after the holder was reconfigured. The loading state is then
                // left as it was.
                if (data.getId() == null || !data.getId().equals(itemWidgetView.getWidgetHolder().getItemId())) {
                    return;
                }

                itemWidgetView.setItem(data);

                // Only fresh results with refresh enabled schedule another fetch. For example, an
                // estimate of 15000 gives 15000 ms, and an estimate of 0 or less gives 60000 ms.
                if (!fromExpiredCache && data.isRefreshEnabled()) {
                    int delay = DEFAULT_REFRESH_DELAY;
                    if (data.getDelayUntilEstimatedRefreshTime() > 0) {
                        delay = data.getDelayUntilEstimatedRefreshTime();
                    }
                    Logger.debug("Launch refresh id : " + data.getId() + " in : " + delay + " ms");
                    ThreadUtils.executeOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (weakSelfReference.get() == null) {
                                return;
                            }
                            weakSelfReference.get().refreshData();
                        }
                    }, delay);
                }
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                ItemWidgetView itemWidgetView = weakSelfReference.get();
                if (itemWidgetView == null) {
                    return;
                }
                itemWidgetView.setLoadingState(false);
            }
        });
    }

    public void setItem(final DynamicItem item) {
        this.item = item;

        // UI work is posted with runOnUiThread so that setItem can be called from any thread. The
        // field itself is set at once on the calling thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setLoadingState(false);
                refreshUi();
            }
        });
    }

    private void setupItemDynamicValues() {
        if (item == null || CollectionUtils.isEmpty(item.getDynamicDatas())) {
            if (data1 != null) {
                data1.setVisibility(View.GONE);
            }
            if (data2 != null) {
                data2.setVisibility(View.GONE);
            }
            if (data != null) {
                data.setVisibility(View.GONE);
            }
        } else {
            // A single value goes to the data label. Two or more values fill data1 and data2 from
            // the first two entries, and any further entries are not shown.
            if (item.getDynamicDatas().size() == 1) {
                if (data1 != null) {
                    data1.setVisibility(View.GONE);
                }
                if (data2 != null) {
                    data2.setVisibility(View.GONE);
                }
                if (data != null) {
                    data.setText(((DynamicData) item.getDynamicDatas().get(0)).getTitle());
                    setDynamicDataTheme(data);
                    data.setVisibility(View.VISIBLE);
                }
            } else {
                if (data1 != null) {
                    data1.setText(((DynamicData) item.getDynamicDatas().get(0)).getTitle());
                    setDynamicDataTheme(data1);
                    data1.setVisibility(View.VISIBLE);
                }
                if (data2 != null) {
                    data2.setText(((DynamicData) item.getDynamicDatas().get(1)).getTitle());
                    setDynamicDataTheme(data2);
                    data2.setVisibility(View.VISIBLE);
                }
                if (data != null) {
                    data.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setDynamicDataTheme(TextView textView) {
        // A color of 0 means unset and leaves the label's current color. Fully transparent black
        // therefore cannot be applied.
        if (item.getDataTextColor() != 0) {
            textView.setTextColor(item.getDataTextColor());
        }
        if (item.getDataBackgroundColor() != 0) {
            textView.setBackgroundColor(item.getDataBackgroundColor());
        }
    }

    @Override
    public void customClickActions(ModuleFragmentListener moduleFragmentListener) {
        // Checked in this order: web link, then Android app link, then item data. With no item, a
        // click does nothing.
        if (item != null) {
            if (StringUtils.hasLength(item.getWebLink())) {
                showBuilder(moduleFragmentListener, Config.getWeb(item.getTitle(), item.getWebLink()));
            } else if (StringUtils.hasLength(item.getAndroidAppLink())) {
                ThirdPartyApplication thirdPartyApplication = new ThirdPartyApplication(item.getAndroidAppLink());
                Config.getInstance().getDataModelUi(itemView.getContext(), thirdPartyApplication, null);
            } else if (item.getData() != null) {
                showBuilder(moduleFragmentListener, Config.getInstance().getDataModelUi(itemView.getContext(), item.getData(), null));
            }
        }
    }

    private void showBuilder(ModuleFragmentListener moduleFragmentListener, Object builder) {
        // The source name is passed along with the UI builder.
        Config.showUi(moduleFragmentListener, builder, widgetHolder.getSource().getName());
    }

    @Override
    public boolean hasCustomClickActions() {
        return true;
    }
}
