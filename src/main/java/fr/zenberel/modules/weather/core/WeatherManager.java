package fr.zenberel.modules.weather.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.Weather;
import fr.zenberel.modules.weather.core.rest.WeatherRepository;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;

/**
 * Loads the forecast of a weather source ({@code GET modulecityweather/{id}/forecast}), its temperatures in the unit
 * chosen in the settings (the API gives degrees Celsius).
 */
@EBean
public class WeatherManager extends AbstractManager {

    @Bean
    SettingsManager settingsManager;

    private final WeatherRepository weatherRepository = new WeatherRepository();

    public void retrieveWeather(int cacheStrategy, final ApiCache.Callback<Weather> callback) {
        weatherRepository.getWeather(getSourceId(), cacheStrategy, new ApiCache.Callback<Weather>() {
            @Override
            public void onDataRetrieved(Weather data, DateTime expirationDate, boolean wasInCache, Exception error) {
                callback.onDataRetrieved(inSelectedUnit(data), expirationDate, wasInCache, error);
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                callback.onDataNotRetrieved(error);
            }
        });
    }

    /**
     * @return the weather itself in Celsius, else a copy in Fahrenheit (the cached one is left as it is)
     */
    private Weather inSelectedUnit(Weather weather) {
        if (settingsManager.isTemperatureUnitMetric() || weather.getForecasts() == null) {
            return weather;
        }
        List<Day> days = new ArrayList<>();
        for (Day day : weather.getForecasts()) {
            days.add(day.inFahrenheit());
        }
        return new Weather(weather.getName(), days);
    }
}
