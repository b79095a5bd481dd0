/*
 * Draws a footer strip with one tile per forecast day and reports taps through OnItemSelected.
 * setData and setSelectedIndex each store their value and rebuild the whole strip, so the order of
 * the two calls does not matter. The tile at the selected index uses its own layout with left and
 * right markers. Every other tile shows the weekday, the day icon, the max and min temperatures
 * and the navbar background, and only those tiles respond to taps.
 */
package fr.zenberel.modules.weather.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;

public class WeatherBottomBarDelegate {

    /**
     * May be null, in which case refreshFooter does nothing.
     */
    private final ViewGroup forecasts;
    private final OnItemSelected callback;
    private Weather data;
    /**
     * Defaults to 0, so the first tile is highlighted until a scroll reports another index.
     */
    private int selectedIndex;

    public WeatherBottomBarDelegate(ViewGroup forecasts, OnItemSelected callback) {
        this.forecasts = forecasts;
        this.callback = callback;
    }

    public void setData(Weather data) {
        this.data = data;
        this.refreshFooter();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.refreshFooter();
    }

    private void refreshFooter() {
        if (forecasts != null) {
            // Every refresh discards and reinflates all tiles; with no data or no forecasts the
            // strip is left empty.
            forecasts.removeAllViews();

            if (data != null && CollectionUtils.hasItems(data.getForecasts())) {
                LayoutInflater inflater = LayoutInflater.from(forecasts.getContext());

                int index = 0;
                for (Day day : this.data.getForecasts()) {
                    View view;
                    if (index == this.selectedIndex) {
                        view = inflater.inflate(R.layout.lp_weather_tile_current_day, forecasts, false);
                        // The left marker is hidden only on the first tile and the right marker
                        // only at index 4, so selecting index 4 shows only the left one.
                        view.findViewById(R.id.left).setVisibility((index == 0) ? View.GONE : View.VISIBLE);
                        view.findViewById(R.id.right).setVisibility((index == 4) ? View.GONE : View.VISIBLE);
                    } else {
                        view = inflater.inflate(R.layout.lp_weather_tile_day, forecasts, false);
                        // index changes on every iteration and cannot be captured by the lambda,
                        // so this copy pins the tile's own index.
                        final int selectedIndex = index;
                        TextView day_view = view.findViewById(R.id.day);
                        ImageView image = view.findViewById(R.id.image);
                        TextView data = view.findViewById(R.id.data);

                        day_view.setText(StringUtils.toUpperCaseFirstLetter(DateUtils.formatDayOfTheWeek(day.getDateTime())));
                        Period period = day.getPeriod(PeriodType.DAY);

                        // With no day period, resource 0 is passed and the tile shows no image.
                        image.setImageResource(period == null ? 0 : period.getIcon(view.getContext()));
                        // A max of 21.6 and a min of 8.4 give "22° / 8°".
                        data.setText(Math.round(day.getMaxTemperature()) + "\u00b0 / " + Math.round(day.getMinTemperature()) + "\u00b0");

                        view.setBackgroundColor(ResourceUtil.getColor(view.getContext(), R.attr.zenberel_background_navbar));
                        // A tap only asks the callback to scroll; the highlight moves when
                        // setSelectedIndex is called later.
                        view.setOnClickListener(v -> callback.onItemSelected(selectedIndex));
                    }

                    forecasts.addView(view);
                    index++;
                }
            }
        }
    }

    public interface OnItemSelected {
        void onItemSelected(int selectedIndex);
    }
}
