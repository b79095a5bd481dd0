/*
 * Gives typed access to the lp_weather_day_full layout: a ScrollView holding the city name, date,
 * temperature, sun and UV text fields, a separator, a barrier, and two included half-day sections.
 * inflate builds the view tree and passes it to bind. bind finds each required child by id, wraps
 * the day and night sections in their own LpWeatherHalfDayBinding, and throws if any required view
 * is missing.
 */
package fr.zenberel.modules.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.weather.R;

public final class LpWeatherDayFullBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView cityName;

  @NonNull
  public final TextView date;

  /**
   * The day and night sections are bindings rather than plain views, so callers reach their inner
   * views as day.wind, night.gust and so on.
   */
  @NonNull
  public final LpWeatherHalfDayBinding day;

  @NonNull
  public final View horizontalSeparator;

  @NonNull
  public final TextView maxTemperature;

  @NonNull
  public final TextView minTemperature;

  @NonNull
  public final LpWeatherHalfDayBinding night;

  @NonNull
  public final TextView sunrise;

  @NonNull
  public final TextView sunset;

  @NonNull
  public final TextView uvIndex;

  private LpWeatherDayFullBinding(@NonNull ScrollView rootView, @NonNull Barrier barrier,
      @NonNull TextView cityName, @NonNull TextView date, @NonNull LpWeatherHalfDayBinding day,
      @NonNull View horizontalSeparator, @NonNull TextView maxTemperature,
      @NonNull TextView minTemperature, @NonNull LpWeatherHalfDayBinding night,
      @NonNull TextView sunrise, @NonNull TextView sunset, @NonNull TextView uvIndex) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.cityName = cityName;
    this.date = date;
    this.day = day;
    this.horizontalSeparator = horizontalSeparator;
    this.maxTemperature = maxTemperature;
    this.minTemperature = minTemperature;
    this.night = night;
    this.sunrise = sunrise;
    this.sunset = sunset;
    this.uvIndex = uvIndex;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpWeatherDayFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpWeatherDayFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the root, and attaching happens separately through
    // addView. This way the value handed to bind is always this layout's own root and never the
    // parent.
    View root = inflater.inflate(R.layout.lp_weather_day_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpWeatherDayFullBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a check breaks out of the block it still holds the id
    // that failed. The checks follow a fixed order, so the first missing view in that order is the
    // one named in the error.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cityName;
      TextView cityName = ViewBindings.findChildViewById(rootView, id);
      if (cityName == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.day;
      View day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }
      // The nested bind checks the views inside the included section. If one of them is missing,
      // it throws its own exception naming that inner id, and the outer block never reaches its
      // own error message.
      LpWeatherHalfDayBinding dayBinding = LpWeatherHalfDayBinding.bind(day);

      id = R.id.horizontal_separator;
      View horizontalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeparator == null) {
        break missingId;
      }

      id = R.id.maxTemperature;
      TextView maxTemperature = ViewBindings.findChildViewById(rootView, id);
      if (maxTemperature == null) {
        break missingId;
      }

      id = R.id.minTemperature;
      TextView minTemperature = ViewBindings.findChildViewById(rootView, id);
      if (minTemperature == null) {
        break missingId;
      }

      id = R.id.night;
      View night = ViewBindings.findChildViewById(rootView, id);
      if (night == null) {
        break missingId;
      }
      // Binds the night section the same way, as a second, independent LpWeatherHalfDayBinding
      // with its own copies of the half-day views.
      LpWeatherHalfDayBinding nightBinding = LpWeatherHalfDayBinding.bind(night);

      id = R.id.sunrise;
      TextView sunrise = ViewBindings.findChildViewById(rootView, id);
      if (sunrise == null) {
        break missingId;
      }

      id = R.id.sunset;
      TextView sunset = ViewBindings.findChildViewById(rootView, id);
      if (sunset == null) {
        break missingId;
      }

      id = R.id.uvIndex;
      TextView uvIndex = ViewBindings.findChildViewById(rootView, id);
      if (uvIndex == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so a root of any other type fails here with
      // ClassCastException.
      return new LpWeatherDayFullBinding((ScrollView) rootView, barrier, cityName, date, dayBinding,
          horizontalSeparator, maxTemperature, minTemperature, nightBinding, sunrise, sunset,
          uvIndex);
    }
    // getResourceName turns the numeric id into a "package:id/name" string, so the message names
    // the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
