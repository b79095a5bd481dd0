/*
 * Gives typed access to the lp_weather_half_day layout: a ConstraintLayout holding the compass
 * images, the weather image, the day-part label, and the wind, gust and rainfall text fields, plus
 * a barrier and a guideline. inflate creates the views and calls bind. bind checks every required
 * id in a fixed order and builds the binding only if all of them are present.
 * LpWeatherDayFullBinding also calls bind directly on its included day and night sections.
 */
package fr.zenberel.modules.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.weather.R;

public final class LpWeatherHalfDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView compass;

  @NonNull
  public final ImageView compassArrow;

  @NonNull
  public final TextView dayPart;

  /**
   * The guideline and barrier are only positioning helpers, but they are still required: bind
   * fails if either is absent, just as it does for the visible views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView gust;

  @NonNull
  public final TextView rainFall;

  @NonNull
  public final TextView rainFallHours;

  @NonNull
  public final ImageView weatherImage;

  @NonNull
  public final TextView wind;

  /**
   * Only bind calls this private constructor, after every view has been found, so each field is
   * non-null once construction succeeds.
   */
  private LpWeatherHalfDayBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull ImageView compass, @NonNull ImageView compassArrow, @NonNull TextView dayPart,
      @NonNull Guideline guideline, @NonNull TextView gust, @NonNull TextView rainFall,
      @NonNull TextView rainFallHours, @NonNull ImageView weatherImage, @NonNull TextView wind) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.compass = compass;
    this.compassArrow = compassArrow;
    this.dayPart = dayPart;
    this.guideline = guideline;
    this.gust = gust;
    this.rainFall = rainFall;
    this.rainFallHours = rainFallHours;
    this.weatherImage = weatherImage;
    this.wind = wind;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpWeatherHalfDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpWeatherHalfDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters from it. Attaching is done
    // separately with addView, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.lp_weather_half_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpWeatherHalfDayBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its id, so a break out of this block leaves the failing id in
    // place. The only way out without an error is the return at the end of the block.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.compass;
      ImageView compass = ViewBindings.findChildViewById(rootView, id);
      if (compass == null) {
        break missingId;
      }

      id = R.id.compassArrow;
      ImageView compassArrow = ViewBindings.findChildViewById(rootView, id);
      if (compassArrow == null) {
        break missingId;
      }

      id = R.id.dayPart;
      TextView dayPart = ViewBindings.findChildViewById(rootView, id);
      if (dayPart == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.gust;
      TextView gust = ViewBindings.findChildViewById(rootView, id);
      if (gust == null) {
        break missingId;
      }

      id = R.id.rainFall;
      TextView rainFall = ViewBindings.findChildViewById(rootView, id);
      if (rainFall == null) {
        break missingId;
      }

      id = R.id.rainFallHours;
      TextView rainFallHours = ViewBindings.findChildViewById(rootView, id);
      if (rainFallHours == null) {
        break missingId;
      }

      id = R.id.weatherImage;
      ImageView weatherImage = ViewBindings.findChildViewById(rootView, id);
      if (weatherImage == null) {
        break missingId;
      }

      id = R.id.wind;
      TextView wind = ViewBindings.findChildViewById(rootView, id);
      if (wind == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new LpWeatherHalfDayBinding((ConstraintLayout) rootView, barrier, compass, compassArrow,
          dayPart, guideline, gust, rainFall, rainFallHours, weatherImage, wind);
    }
    // The numeric id is turned into its resource name, so the NullPointerException message reads
    // as the id of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
