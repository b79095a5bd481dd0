/*
 * Shows a weather forecast as page-snapping day cards, with a footer strip of day tiles kept in
 * step with them. afterViews must run once the views are bound. It builds the footer delegate and
 * the UI state helper, passes the source id to WeatherManager, and then either requests the
 * weather or replays data given earlier through setData. Retrieved data feeds both a new
 * DayFullAdapter and the footer. A scroll coming to rest moves the footer's selection, and a tile
 * tap scrolls the list, so each side drives the other through the index.
 */
package fr.zenberel.modules.weather.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.WeatherManager;
import fr.zenberel.modules.weather.core.model.Weather;

import org.joda.time.DateTime;

public class FullWeatherFragment extends AbstractModuleFragment implements ApiCache.Callback<Weather>,
        WeatherBottomBarDelegate.OnItemSelected {

    /**
     * weatherManager, recyclerView and forecasts are package-visible and assigned from outside
     * before afterViews runs, which reads them without null checks.
     */
    WeatherManager weatherManager;

    RecyclerView recyclerView;

    ViewGroup forecasts;

    private WeatherBottomBarDelegate delegate;
    /**
     * The last weather that had forecasts. It is also the footer's source, and when it is already
     * set, afterViews skips retrieval.
     */
    private Weather data;
    private UIStateDelegate uiStateDelegate;

    protected void afterViews() {
        this.delegate = new WeatherBottomBarDelegate(this.forecasts, this);
        this.uiStateDelegate = new UIStateDelegate(getView(), R.id.data);

        weatherManager.setSourceId(this.getSourceId());

        // LOADING is set even when data is already present, since onDataRetrieved then switches
        // straight to DATA.
        uiStateDelegate.setState(UIStateDelegate.UIState.LOADING);
        if (data == null) {
            weatherManager.retrieveWeather(CacheStrategy.ASYNC_IF_NEEDED, this);
        } else {
            onDataRetrieved(data, null, true, null);
        }

        // PagerSnapHelper makes each fling settle on a single card, so the first visible position
        // at rest is the card being shown.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this.recyclerView);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager != null) {
                        // The first visible position becomes the footer's selected tile; resting
                        // on the third card selects index 2.
                        delegate.setSelectedIndex(linearLayoutManager.findFirstVisibleItemPosition());
                    }
                    refreshFooter();
                }
            }
        });
    }

    public void setData(Weather data) {
        this.data = data;
    }

    private void refreshFooter() {
        delegate.setData(data);
    }

    @Override
    public void onDataRetrieved(Weather data, DateTime expirationDate, boolean wasRetrievedFromCache, Exception exception) {
        // A result without forecasts is treated as an error, and the previous data is kept.
        if (CollectionUtils.hasItems(data.getForecasts())) {
            this.data = data;
            this.refreshFooter();

            uiStateDelegate.setState(UIStateDelegate.UIState.DATA);

            // A fresh adapter is built for each result and replaces any earlier one rather than
            // updating it.
            DayFullAdapter adapter = new DayFullAdapter();
            adapter.setWeather(data);
            recyclerView.setAdapter(adapter);
        } else {
            uiStateDelegate.error();
        }
    }

    @Override
    public void onDataNotRetrieved(Exception exception) {
        uiStateDelegate.error(exception);
    }

    @Override
    public void onItemSelected(int selectedIndex) {
        // The smooth scroll lands on the tapped card, and the scroll listener then reports the
        // same index back to the footer.
        recyclerView.smoothScrollToPosition(selectedIndex);
    }
}
