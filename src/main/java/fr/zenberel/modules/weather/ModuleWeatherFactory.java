/*
 * Plugs the weather module into the shared module machinery: it names the module type, gives the
 * full forecast fragment and the widget view, and adds a view type for the bar icon. The bar
 * icon's view type is its layout id, which getGenericViewType returns and createGenericViewHolder
 * checks, so both must use the same id. Binding an icon fetches the weather through WeatherManager
 * and writes the first forecast's rounded maximum temperature on the main thread.
 */
package fr.zenberel.modules.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseViewConfig;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.weather.core.WeatherManager;
import fr.zenberel.modules.weather.core.WeatherManager_;
import fr.zenberel.modules.weather.core.model.Weather;
import fr.zenberel.modules.weather.ui.FullWeatherFragment_;
import fr.zenberel.modules.weather.ui.icon.WeatherIcon;
import fr.zenberel.modules.weather.ui.widget.WeatherWidgetView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.joda.time.DateTime;

/**
 * {@link BaseModuleFactory} implementation for the weather: the forecast screen, the dashboard widget and the bar icon
 * showing today's temperature.
 */
public class ModuleWeatherFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.WEATHER;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        return FullWeatherFragment_.builder();
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup parent) {
        return new WeatherWidgetView(parent);
    }

    @Override
    public int getGenericViewType(BaseViewConfig viewConfig, Object item) {
        // Bar icons get their own view type, the icon layout id; any other item keeps the parent's
        // choice.
        if (item instanceof Config.BarIcon) {
            return R.layout.lp_weather_icon;
        }
        return super.getGenericViewType(viewConfig, item);
    }

    @Override
    public BaseClickableViewHolder createGenericViewHolder(ViewGroup parent, int viewType) {
        // Matches the value returned above for bar icons; other view types are created by the
        // parent.
        if (viewType == R.layout.lp_weather_icon) {
            return new WeatherIcon(parent);
        }
        return super.createGenericViewHolder(parent, viewType);
    }

    @Override
    public void bindGenericViewHolder(BaseClickableViewHolder genericHolder, BaseViewConfig viewConfig, Object item) {
        // The parent binding runs for every item before the weather part is added.
        super.bindGenericViewHolder(genericHolder, viewConfig, item);
        if (item instanceof Config.BarIcon) {
            final WeatherIcon holder = (WeatherIcon) genericHolder;
            WeatherManager weatherManager = WeatherManager_.getInstance_(holder.getContext());
            // Ties the manager to this icon's source, so the forecast requested is the one
            // configured for the icon.
            weatherManager.setSourceId(((Config.BarIcon) item).getSource().getId());
            weatherManager.retrieveWeather(CacheStrategy.CACHE_THEN_ASYNC, new ApiCache.Callback<Weather>() {
                @Override
                public void onDataRetrieved(final Weather data, DateTime expirationDate, boolean wasInCache, Exception error) {
                    // The callback is not assumed to run on the main thread, so the view update is
                    // posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The first forecast is used; when there are none, the text is left as
                            // it was.
                            if (CollectionUtils.hasItems(data.getForecasts())) {
                                // Rounded to the nearest whole degree, e.g. 21.6 shows as 22°;
                                // WeatherManager has already put it in the unit chosen in the
                                // settings.
                                holder.temperature.setText(Math.round(data.getForecasts().get(0).getMaxTemperature()) + "\u00b0");
                            }
                        }
                    });
                }

                @Override
                public void onDataNotRetrieved(Exception error) {
                    // the icon keeps its last temperature
                }
            });
        }
    }
}
