/*
 * Lets the user pick a date range with a start block, an end block and one shared CalendarView,
 * and turns that range into an item predicate. getView builds the view and sets the defaults:
 * today from midnight to the last millisecond of the day, with the start block active.
 * startSelected decides whether a day tapped in the calendar moves the start or the end. Each tap
 * updates the date texts and the summary button, then notifies the callback, so setCallback must
 * be called before the user picks a day.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * Filter on a period of time, given with two dates
 */
public class FilterCalendarIntervalDelegate implements FilterInterface, View.OnClickListener {
    /**
     * Start of the range at midnight; null until getView runs.
     */
    private DateTime start;
    /**
     * End of the range, kept as the last millisecond of its day so the chosen end day is fully
     * included.
     */
    private DateTime end;
    /**
     * True while the start block is being edited, false while the end block is.
     */
    private boolean startSelected;
    private TextView startDate;
    private TextView endDate;
    private View startBlock;
    private View endBlock;
    private OnItemSelected callback;
    private ImageView openArrow;
    private View datesBlock;
    private CalendarView datePicker;
    private TextView dateInterval;

    public FilterCalendarIntervalDelegate() {
    }

    @Override
    public Predicate<Item> getPredicate() {
        // Until both bounds are set, which happens in getView, every item passes.
        return (start != null && end != null) ? Item.getPredicateInInterval(new Interval(start, end)) : Predicates.<Item>alwaysTrue();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public View getView(Context context, ViewGroup container) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.lp_dynamic_filter_calendar_interval, container, false);

        this.dateInterval = view.findViewById(R.id.dateInterval);
        this.datePicker = view.findViewById(R.id.datePicker);
        this.startDate = view.findViewById(R.id.startDate);
        this.endDate = view.findViewById(R.id.endDate);
        this.startBlock = view.findViewById(R.id.startBlock);
        this.endBlock = view.findViewById(R.id.endBlock);
        this.datesBlock = view.findViewById(R.id.datesBlock);
        this.openArrow = view.findViewById(R.id.openArrow);

        this.dateInterval.setOnClickListener(this);
        this.openArrow.setOnClickListener(this);
        this.startBlock.setOnClickListener(this);
        this.endBlock.setOnClickListener(this);

        this.datePicker.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                // CalendarView months are 0-based and Joda months are 1-based, hence month + 1;
                // the time is set to midnight.
                final DateTime cal = new DateTime(year, month + 1, dayOfMonth, 0, 0);

                if (startSelected) {
                    // Picking a start after the current end pushes the end to the close of that
                    // same day, so the range never inverts. For example, picking day 10 while the
                    // end is day 5 gives day 10 00:00 to day 10 23:59:59.999.
                    if (cal.isAfter(end)) {
                        setEnd(cal.plusDays(1).minusMillis(1));
                    }
                    setStart(cal);
                } else {
                    // Likewise, picking an end before the current start moves the start to that
                    // day's midnight.
                    if (cal.isBefore(start)) {
                        setStart(cal);
                    }
                    setEnd(cal.plusDays(1).minusMillis(1));
                }

                refreshInterval();

                callback.onFilterChange();
            }
        });

        // The start must be set first because the end is derived from it, and setStartSelected
        // reads start to position the calendar.
        setStart(new DateTime().withTimeAtStartOfDay());
        setEnd(start.plusDays(1).minusMillis(1));
        refreshInterval();
        // Flips the dates block and the calendar away from their layout visibility and sets the
        // arrow icon to match.
        toggleVisibility();
        setStartSelected(true);

        return view;
    }

    @Override
    public Interval getDateInterval() {
        // A missing bound falls back to now or to the largest instant, giving an open-ended range
        // from the current time.
        return new Interval( start != null ? start : new DateTime(), end != null ? end : new DateTime(Long.MAX_VALUE ));
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        // Nothing to do
    }

    @Override
    public void setCurrentCategory(Category category) {
        // Nothing to do
    }

    @Override
    public void setItems(List<Item> items, Interval dateInterval) {
        // Nothing to do
    }

    @Override
    public void onClick(View v) {
        if (dateInterval == v || openArrow == v) {
            toggleVisibility();
        } else if (startBlock == v) {
            setStartSelected(true);
        } else if (endBlock == v) {
            setStartSelected(false);
        }
    }

    private void setStartSelected(boolean selected) {
        this.startSelected = selected;
        if (selected) {
            // The calendar jumps to the date being edited, and that block is tinted in the primary
            // color while the other turns gray, showing which bound the next tap will change.
            this.datePicker.setDate(start.getMillis());
            ViewCompat.setBackgroundTintList(startBlock, ColorStateList.valueOf(ResourceUtil.getColor(datePicker.getContext(), R.attr.zenberel_color_primary)));
            ViewCompat.setBackgroundTintList(endBlock, ColorStateList.valueOf(Color.GRAY));
        } else {
            this.datePicker.setDate(end.getMillis());
            ViewCompat.setBackgroundTintList(startBlock, ColorStateList.valueOf(Color.GRAY));
            ViewCompat.setBackgroundTintList(endBlock, ColorStateList.valueOf(ResourceUtil.getColor(datePicker.getContext(), R.attr.zenberel_color_primary)));
        }
    }

    private void setStart(@NonNull DateTime start) {
        this.start = start;
        this.startDate.setText(DateUtils.formatLongDate(start));
    }

    private void setEnd(@NonNull DateTime end) {
        this.end = end;
        this.endDate.setText(DateUtils.formatLongDate(end));
    }

    /**
     * Compute interval text and display it in the filter button
     */
    private void refreshInterval() {
        // The end is truncated to midnight so the summary shows the end day rather than its last
        // millisecond.
        dateInterval.setText(DateUtils.formatInterval(dateInterval.getContext(), start, end.withTimeAtStartOfDay()));
    }

    private void toggleVisibility() {

        // Hiding both the dates block and the calendar collapses the panel; the arrow switches
        // between the bottom and top icons.
        if (datesBlock.getVisibility() == View.VISIBLE) {
            datesBlock.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            this.openArrow.setImageResource(R.drawable.lp_common_bottom);
        } else {
            datesBlock.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.VISIBLE);
            this.openArrow.setImageResource(R.drawable.lp_common_top);
        }

    }

}
