/*
 * Binds each forecast day to a full-page card inflated from lp_weather_day_full. setWeather stores
 * the city name and replaces the list with the forecasts. onBindViewHolder fills the header texts
 * for the day at a position, then has the holder fill the day half and the night half. The city
 * name is shared by every card, so setWeather must run before binding for the header to show it.
 * Both halves use the same child ids, and each is filled from its Period or hidden when that
 * period is absent.
 */
package fr.zenberel.modules.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;

/**
 * Items are stored and looked up through the inherited getItem and replaceAll of
 * ArrayListRecyclerAdapter.
 */
public class DayFullAdapter extends ArrayListRecyclerAdapter<Day, DayFullAdapter.ViewHolder> {

    /**
     * One city label copied into every card; it stays null until setWeather runs.
     */
    private String cityName;

    @Override
    public DayFullAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        return new DayFullAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_weather_day_full, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Day day = getItem(position);

        holder.cityName.setText(cityName);
        holder.date.setText(StringUtils.toUpperCaseFirstLetter(DateUtils.formatFullDate(day.getDateTime())));
        // Temperatures are rounded to the nearest whole degree: a max of 21.6 shows as "22°" and a
        // min of 8.4 as "/8°", so the two texts read together as 22°/8°.
        holder.maxTemperature.setText(Math.round(day.getMaxTemperature()) + "\u00b0");
        holder.minTemperature.setText("/" + Math.round(day.getMinTemperature()) + "\u00b0");
        // Times are formatted by DateUtils.formatShortTime and placed into localized format
        // strings taken from the view's context.
        holder.sunrise.setText(holder.sunrise.getContext().getString(R.string.lp_weather_sunrise, DateUtils.formatShortTime(day.getSunrise())));
        holder.sunset.setText(holder.sunset.getContext().getString(R.string.lp_weather_sunset, DateUtils.formatShortTime(day.getSunset())));
        holder.uvIndex.setText(holder.uvIndex.getContext().getString(R.string.lp_weather_max_uv_index, day.getUvIndex()));

        // Both halves are refreshed on every bind, including the hide case, because a recycled
        // holder may still show the previous day's periods.
        holder.refreshHalfDay(holder.day, day.getPeriod(PeriodType.DAY), PeriodType.DAY);
        holder.refreshHalfDay(holder.night, day.getPeriod(PeriodType.NIGHT), PeriodType.NIGHT);
    }

    /**
     * cityName is assigned before replaceAll, so any bind that follows the replacement reads the
     * new name.
     */
    public void setWeather(Weather weather) {
        this.cityName = weather.getName();

        replaceAll(weather.getForecasts());
    }

    /**
     * The header views are looked up once here, while refreshHalfDay looks up the children of each
     * half on every call.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView cityName;
        final TextView date;
        final TextView maxTemperature;
        final TextView minTemperature;
        final TextView sunrise;
        final TextView sunset;
        final TextView uvIndex;
        final ViewGroup day;
        final ViewGroup night;

        ViewHolder(View view) {
            super(view);

            this.cityName = view.findViewById(R.id.cityName);
            this.date = view.findViewById(R.id.date);
            this.maxTemperature = view.findViewById(R.id.maxTemperature);
            this.minTemperature = view.findViewById(R.id.minTemperature);
            this.sunrise = view.findViewById(R.id.sunrise);
            this.sunset = view.findViewById(R.id.sunset);
            this.uvIndex = view.findViewById(R.id.uvIndex);
            this.day = view.findViewById(R.id.day);
            this.night = view.findViewById(R.id.night);
        }

        /**
         * Fills one half from a period, or sets it to GONE so it takes no space when the period is
         * null. The compass arrow is rotated by the wind direction plus 180 degrees, so a
         * direction of 90 gives a rotation of 270. Wind and gust speeds are rounded and suffixed
         * with km/h, while the rainfall level is appended to mm without rounding.
         */
        private void refreshHalfDay(ViewGroup container, Period period, PeriodType type) {
            if (period != null) {
                Context context = container.getContext();
                TextView dayView = container.findViewById(R.id.dayPart);
                dayView.setText(context.getString((type == PeriodType.DAY) ? R.string.lp_weather_day : R.string.lp_weather_night));
                container.findViewById(R.id.compassArrow).setRotation(period.getWindDirection() + 180);
                TextView windView = container.findViewById(R.id.wind);
                windView.setText(context.getString(R.string.lp_weather_wind, Math.round(period.getWindSpeed()) + "km/h"));
                TextView gustView = container.findViewById(R.id.gust);
                gustView.setText(context.getString(R.string.lp_weather_gust, Math.round(period.getWindGust()) + "km/h"));
                TextView rainFallView = container.findViewById(R.id.rainFall);
                rainFallView.setText(context.getString(R.string.lp_weather_rain_fall, period.getPrecipitation(), period.getRainfallLevel() + "mm"));
                TextView hoursOfRainView = container.findViewById(R.id.rainFallHours);
                hoursOfRainView.setText(context.getString(R.string.lp_weather_rain_fall_hours, period.getHoursOfRain()));
                ImageView image = container.findViewById(R.id.weatherImage);
                image.setImageResource(period.getIcon(container.getContext()));
                // Set back to VISIBLE here because a recycled container may have been set to GONE
                // for an earlier day.
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }
}
