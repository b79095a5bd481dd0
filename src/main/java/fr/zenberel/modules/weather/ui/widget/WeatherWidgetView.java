/*
 * Shows today's weather in a widget. The constructor configures the layout under the "WEATHER" key
 * and gets a WeatherManager_ instance for the view's context. initContent shows the loading state,
 * sets the manager to the widget's source id and asks for weather with CACHE_THEN_ASYNC, passing
 * this view as the callback. Both callback outcomes clear the loading state, and only a successful
 * retrieval calls setWeather. setWeather updates whichever optional views are present, on the UI
 * thread.
 */
package fr.zenberel.modules.weather.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.widget.CustomWidgetView;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.WeatherManager;
import fr.zenberel.modules.weather.core.WeatherManager_;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;

import java.util.List;

import org.joda.time.DateTime;

public class WeatherWidgetView extends CustomWidgetView implements ApiCache.Callback<Weather> {

    /**
     * Obtained once in the constructor; initContent sets its source id right before each weather
     * request.
     */
    private final WeatherManager weatherManager;

    /**
     * Each of these views is optional: setWeather checks it for null and skips it, so a layout
     * without that view still renders.
     */
    private ImageView weatherIcon;
    private TextView weatherText;
    private TextView minTemperature;
    private TextView maxTemperature;
    private TextView maxMinTemperature;

    /**
     * WeatherWidgetView constructor.
     *
     * @param parent parent {@link ViewGroup}
     */
    public WeatherWidgetView(final ViewGroup parent) {
        super(parent);

        configureLayout("WEATHER");
        weatherManager = WeatherManager_.getInstance_(itemView.getContext());
    }

    /**
     * lastUpdate, cacheGrant and exception are not used; the delivered data is rendered after the
     * loading state is cleared.
     */
    @Override
    public void onDataRetrieved(final Weather data, final DateTime lastUpdate, final boolean cacheGrant, final Exception exception) {
        setLoadingState(false);
        setWeather(data);
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        setLoadingState(false);
    }

    @Override
    protected void initContent() {
        super.initContent();

        // Loading is switched on before the request so that a callback arriving synchronously, for
        // example from cache, turns it off rather than being overridden.
        setLoadingState(true);
        // The source id is set before retrieveWeather so the request targets this widget's source.
        weatherManager.setSourceId(widgetHolder.getSource().getId());
        weatherManager.retrieveWeather(CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    /**
     * Display current weather.
     *
     * @param weather current weather
     */
    public void setWeather(final Weather weather) {
        // View changes are posted through runOnUiThread because Android views may only be touched
        // on the UI thread, and this method is called from data callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<Day> forecasts = weather.getForecasts();
                final boolean hasForecasts = CollectionUtils.hasItems(forecasts);
                // Only the first forecast day is shown; when hasItems is false, today and
                // totalPeriod stay null and the views below hide or fall back.
                final Day today = hasForecasts ? forecasts.get(0) : null;
                // A day can lack a DAY period, in which case the icon falls back and the
                // description hides while the temperatures still show.
                final Period totalPeriod = today != null ? today.getPeriod(PeriodType.DAY) : null;

                if (weatherIcon != null) {
                    // lp_weather_icon_02 is the fallback drawable whenever no DAY period is
                    // available.
                    weatherIcon.setImageResource(totalPeriod == null ? R.drawable.lp_weather_icon_02 : totalPeriod.getIcon(weatherIcon.getContext()));
                }

                if (weatherText != null) {
                    if (totalPeriod == null) {
                        weatherText.setVisibility(View.GONE);
                    } else {
                        weatherText.setText(totalPeriod.getWeatherDesc(weatherText.getContext()));
                        weatherText.setVisibility(View.VISIBLE);
                    }
                }

                if (minTemperature != null) {
                    if (today == null) {
                        minTemperature.setVisibility(View.GONE);
                    } else {
                        // Math.round gives the nearest integer, rounding halves up: 12.5 shows
                        // "13°" and -2.5 shows "-2°".
                        minTemperature.setText(Math.round(today.getMinTemperature()) + "°");
                        minTemperature.setVisibility(View.VISIBLE);
                    }
                }

                if (maxTemperature != null) {
                    if (today == null) {
                        maxTemperature.setVisibility(View.GONE);
                    } else {
                        maxTemperature.setText(Math.round(today.getMaxTemperature()) + "°");
                        maxTemperature.setVisibility(View.VISIBLE);
                    }
                }

                if (maxMinTemperature != null) {
                    if (today == null) {
                        maxMinTemperature.setVisibility(View.GONE);
                    } else {
                        // Max comes first, so max 21.6 and min 9.4 display as "22° / 9°".
                        maxMinTemperature.setText(Math.round(today.getMaxTemperature()) + "° / " + Math.round(today.getMinTemperature()) + "°");
                        maxMinTemperature.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
