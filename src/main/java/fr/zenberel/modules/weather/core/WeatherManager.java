/*
 * Wraps the weather repository so every forecast it returns passes through a unit conversion
 * before reaching the caller, while failures pass straight through unchanged. When the settings
 * are not metric, each day is deep-copied and its two temperatures are converted, and a new
 * Weather is built from those copies.
 */
package fr.zenberel.modules.weather.core;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.TemperatureUtils;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.Weather;
import fr.zenberel.modules.weather.core.rest.WeatherRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;
import org.springframework.util.SerializationUtils;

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
        // The source id set on this manager selects the forecast that is fetched.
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
     * @return the weather itself in Celsius, else a copy in Fahrenheit (the cached one is left as it is; dates keep their offset)
     */
    private Weather inSelectedUnit(Weather weather) {
        // With metric settings or no forecast list, the same object is returned and no copy is
        // made.
        if (settingsManager.isTemperatureUnitMetric() || weather.getForecasts() == null) {
            return weather;
        }
        // Configured by the same helper the JSON HTTP converter uses, so updateValue maps
        // properties the same way.
        ObjectMapper objectMapper = new ObjectMapper();
        CustomJacksonHttpMessageConverter.configureObjectMapper(objectMapper);
        List<Day> days = new ArrayList<>();
        try {
            for (Day day : weather.getForecasts()) {
                // The keys must match Day's property names so that updateValue overwrites those
                // two fields.
                Map<String, Float> temperatures = new HashMap<>();
                temperatures.put("minTemperature", TemperatureUtils.fromCelsiusToFahrenheit(day.getMinTemperature()));
                temperatures.put("maxTemperature", TemperatureUtils.fromCelsiusToFahrenheit(day.getMaxTemperature()));
                // A serialize and deserialize round trip deep-copies the day, which needs Day to
                // be Serializable; updateValue then writes the converted temperatures into the
                // copy, not into the original.
                days.add((Day) objectMapper.updateValue(SerializationUtils.deserialize(SerializationUtils.serialize(day)), temperatures));
            }
        } catch (JsonMappingException e) {
            // If any day fails to map, the whole forecast is returned in Celsius rather than with
            // mixed units.
            Logger.warn("Forecast left in Celsius", e);
            return weather;
        }
        // Only the name and the converted days are passed to the new Weather.
        return new Weather(weather.getName(), days);
    }
}
