/*
 * Dashboard widget that shows the first item returned for its source and keeps reloading it.
 * refreshData asks the ArticleManager for that source's items through the cache and hands the
 * first one to setItem. When the data is not expired and the item allows refreshing, it schedules
 * another refreshData call on a background thread. The callbacks and the scheduled runnable reach
 * the widget only through a WeakReference, so once the widget has been collected the cycle stops.
 */
package fr.zenberel.modules.article.ui.widget;

import android.view.ViewGroup;

import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.item.widget.ItemWidgetView;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ArticleWidgetView extends ItemWidgetView {

    /**
     * One manager per widget, whose source id is set again before each fetch.
     */
    private final ArticleManager articleManager = new ArticleManager();
    private static final int DEFAULT_REFRESH_DELAY = 60000;

    public ArticleWidgetView(ViewGroup group, TileView tileView) {
        super(group, tileView);
    }

    @Override
    protected void initContent() {
        super.initContent();
        articleManager.setSourceId(widgetHolder.getSource().getId());
    }

    @Override
    protected void refreshData() {
        // In this class, loading state is cleared only on failure, while the success path passes
        // the item to setItem.
        setLoadingState(true);

        // The request list holds a single entry: the source id as text.
        List<String> object = new ArrayList<>();
        object.add(String.valueOf(widgetHolder.getSource().getId()));
        WeakReference<ArticleWidgetView> weakSelfReference = new WeakReference<>(this);

        articleManager.setSourceId(widgetHolder.getSource().getId());
        articleManager.getGenericItems(object, CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<List<DynamicItem>>() {

            @Override
            public void onDataRetrieved(List<DynamicItem> items, DateTime time, boolean isExpired, Exception exception) {
                // The widget may have been garbage-collected while the request was in flight, and
                // in that case the result is dropped.
                if (weakSelfReference.get() == null) {
                    return;
                }

                if (!items.isEmpty()) {
                    item = items.get(0);
                    weakSelfReference.get().setItem(item);
                    // Expired data schedules no new cycle. The delay is the item's own estimate
                    // when positive, otherwise DEFAULT_REFRESH_DELAY; for example, an estimate of
                    // 0 gives 60000.
                    if (!isExpired && item.isRefreshEnabled()) {

                        int delay = (item.getDelayUntilEstimatedRefreshTime() > 0) ? item.getDelayUntilEstimatedRefreshTime() : DEFAULT_REFRESH_DELAY;
                        ThreadUtils.executeOnBackground(createRefreshRunnable(weakSelfReference), delay);
                    }
                }
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                if (weakSelfReference.get() == null) {
                    return;
                }
                weakSelfReference.get().setLoadingState(false);
            }
        });
    }

    /**
     * Static, so the runnable holds no implicit reference to the widget, only the weak one. If the
     * widget is gone when it runs, the cycle ends.
     */
    private static Runnable createRefreshRunnable(final WeakReference<ArticleWidgetView> weakSelfReference) {
        return new Runnable() {
            @Override
            public void run() {
                ArticleWidgetView self = weakSelfReference.get();
                if (self == null) {
                    return;
                }

                self.refreshData();
            }
        };
    }
}
