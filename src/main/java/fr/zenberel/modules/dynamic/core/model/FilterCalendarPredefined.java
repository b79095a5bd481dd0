/*
 * Filter chosen for type "CATEGORY" that holds a list of predefined periods. Each Period has a
 * string resource label and can build either a predicate over items or a time Interval. Both start
 * from midnight of the current day and end one millisecond before the next boundary, so each range
 * is closed. getPredicate uses the configured time zone and always starts weeks on Monday.
 * getInterval uses the default zone and starts weeks on Saturday for mountain customers.
 */
package fr.zenberel.modules.dynamic.core.model;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.dynamic.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;

public class FilterCalendarPredefined extends Filter {

    private List<Period> period;

    public List<Period> getPeriod() {
        return period;
    }

    public enum Period {
        ALL(R.string.lp_common_all),
        TODAY(R.string.lp_dynamic_filter_today),
        WEEK_THIS(R.string.lp_dynamic_filter_this_week),
        WEEK_END_THIS(R.string.lp_dynamic_filter_this_week_end),
        WEEK_NEXT(R.string.lp_dynamic_filter_next_week),
        WEEK_AFTER_NEXT(R.string.lp_dynamic_filter_in_2_weeks),
        MONTH(R.string.lp_dynamic_filter_this_month);


        /**
         * String resource id of the label, not the text itself.
         */
        public final int name;

        Period(int sName) {
            name = sName;
        }

        /**
         * Return predicate for computing items to filter accordingly to period
         */
        public Predicate<Item> getPredicate() {
            // Construct corresponding interval and return associated predicate
            if (this == ALL) {
                return new Predicate<Item>() {
                    @Override
                    public boolean apply(Item item) {
                        return true;
                    }
                };
            }
            // Converted to the configured zone before truncating, so midnight is midnight in that
            // zone.
            DateTime now = new DateTime().withZone(Config.getInstance().getTimezone()).withMillisOfDay(0);

            Interval interval = null;
            switch (this) {
                case TODAY:
                    // For example, today 00:00:00.000 to 23:59:59.999.
                    interval = new Interval(now, now.plusDays(1).minusMillis(1));
                    break;
                case WEEK_THIS:
                case WEEK_NEXT:
                case WEEK_AFTER_NEXT:
                    // withDayOfWeek stays inside the ISO week, so on a Sunday this gives the
                    // Monday six days earlier; the interval then runs Monday 00:00 to Sunday
                    // 23:59:59.999.
                    DateTime monday = now.withDayOfWeek(DateTimeConstants.MONDAY);
                    if (this==WEEK_NEXT) {
                        monday = monday.plusDays(7);
                    } else if (this==WEEK_AFTER_NEXT) {
                        monday = monday.plusDays(14);
                    }
                    interval = new Interval(monday,monday.plusDays(7).minusMillis(1));
                    break;
                case WEEK_END_THIS:
                    // On a Sunday this is the previous day, so the weekend in progress is used;
                    // from Monday to Friday it is the coming Saturday.
                    DateTime saturday = now.withDayOfWeek(DateTimeConstants.SATURDAY);
                    interval = new Interval(saturday, saturday.plusDays(2).minusMillis(1));
                    break;
                case MONTH:
                    DateTime firstDay = now.withDayOfMonth(1);
                    // For example, 1 March 00:00 to 31 March 23:59:59.999; plusMonths handles
                    // months of different lengths.
                    interval = new Interval(firstDay,firstDay.plusMonths(1).minusMillis(1));
                     break;
                case ALL:
                    return Predicates.alwaysTrue();
            }

            // Items match only if their Article data overlaps the interval.
            return Item.getPredicateInInterval(interval);

        }

        /**
         * Returns null for ALL, meaning no time limit.
         */
        public Interval getInterval() {
            // Construct corresponding interval
            if (this == ALL) {
                return null;
            }

            // Uses the JVM's default zone, unlike getPredicate.
            DateTime refDay =new DateTime().withMillisOfDay(0);

            Interval interval = null;
            switch (this) {
                case TODAY:
                    interval = new Interval(refDay, refDay.plusDays(1).minusMillis(1));
                    break;
                case WEEK_THIS:
                case WEEK_NEXT:
                case WEEK_AFTER_NEXT:
                    DateTime firstDay;
                    if (ClientConfig.getInstance().isCustomerTypeMountain()) {
                        // Dans le cas d'une station, la semaine commence le samedi
                        firstDay = refDay.minusDays((refDay.getDayOfWeek() + 1) % 7);
                    } else {
                        firstDay = refDay.withDayOfWeek(DateTimeConstants.MONDAY);
                    }

                    if (this==WEEK_NEXT) {
                        firstDay = firstDay.plusDays(7);
                    } else if (this==WEEK_AFTER_NEXT) {
                        firstDay = firstDay.plusDays(14);
                    }
                    interval = new Interval(firstDay, firstDay.plusDays(7).minusMillis(1));
                    break;
                case WEEK_END_THIS:
                    DateTime saturday = refDay.withDayOfWeek(DateTimeConstants.SATURDAY);
                    interval = new Interval(saturday, saturday.plusDays(2).minusMillis(1));
                    break;
                case MONTH:
                    DateTime frontDay = refDay.withDayOfMonth(1);
                    interval = new Interval(frontDay, frontDay.plusMonths(1).minusMillis(1));
                    break;
            }

            return interval;

        }

    }
}
