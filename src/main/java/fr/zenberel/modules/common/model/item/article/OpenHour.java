/*
 * Describes when something is open: an optional date range from startDate to endDate, where a null
 * bound leaves that side open, plus an optional list of weekly schedules. computeFirstOccurrence
 * finds the first day inside a tested interval on which both the range and the schedules allow an
 * opening. overlaps only checks that such a day exists. The two-argument constructor builds an
 * instance from an opening and a closing moment, truncating both to midnight.
 */
package fr.zenberel.modules.common.model.item.article;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class OpenHour implements Serializable {

    private String summary;
    private String comment;

    private DateTime startDate;
    private DateTime endDate;
    private ArrayList<Schedule> schedules;

    public OpenHour() {
    }

    public OpenHour(DateTime openDateTime, DateTime closeDateTime) {
        if (openDateTime != null) {
            this.startDate = openDateTime.withMillisOfDay(0);
        }

        if (closeDateTime != null) {
            this.endDate = closeDateTime.withMillisOfDay(0);
        }

        // A single-day opening with explicit times becomes one Schedule holding those times. That
        // Schedule gets no day, and computeFirstOccurrence skips schedules whose day is null.
        if (openDateTime != null && closeDateTime != null && startDate.isEqual(endDate) && DateUtils.dateHasHour(openDateTime)
                && DateUtils.dateHasHour(closeDateTime)) {
            this.schedules = new ArrayList<>(1);
            schedules.add(new Schedule(openDateTime.toLocalTime(), closeDateTime.toLocalTime()));
        }
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }

    /**
     * Copies the given list so that later changes to the caller's list do not reach this object.
     */
    public void setSchedules(List<Schedule> schedules) {
        if (schedules == null) {
            this.schedules = null;
        } else {
            this.schedules = new ArrayList<>(schedules);
        }
    }

    public String getComment() {
        return comment;
    }

    public String getSummary() {
        return summary;
    }

    public boolean overlaps(Interval intervalToTest) {
        DateTime maybeFirstOccurrence = computeFirstOccurrence(intervalToTest);

        return maybeFirstOccurrence != null;
    }

    /**
     * Returns midnight of the first matching day, or null. Example: the interval runs from
     * Wednesday 14:00 to Friday 10:00, there is no startDate, and one schedule has a day field of
     * 5. The scan starts at Wednesday midnight and passes Wednesday (3) and Thursday (4). It
     * returns Friday midnight, since Joda numbers Friday as 5 and that midnight is not after the
     * interval end.
     */
    public DateTime computeFirstOccurrence(Interval intervalToTest) {

        if (startDate != null && intervalToTest.getEnd().isBefore(startDate)) {
            // carrousel occurs before start date
            return null;
        } else if (endDate != null && intervalToTest.getStart().isAfter(endDate)) {
            // carrousel occurs after end date
            return null;
        } else {
            DateTime intervalStart = intervalToTest.getStart();
            DateTime intervalMidnight = intervalStart.withMillisOfDay(0);

            // adjust carrousel start date in case that start date is later than intervalMidnight
            DateTime carrouselStart = intervalMidnight;
            // startDate can come from the setter with a time of day, so it is truncated before it
            // becomes the scan origin.
            if (startDate != null && startDate.isAfter(carrouselStart)) {
                carrouselStart = startDate.withMillisOfDay(0);
            }

            // With no schedules, the date range alone decides, so the clamped start day is
            // returned.
            if (CollectionUtils.isEmpty(schedules)) {
                return carrouselStart;
            } else {
                // Seven days cover every weekday once, so one week is enough to find any
                // day-specific schedule.
                for (int i = 0; i < 7; i++) {
                    DateTime iterationDate = carrouselStart.plusDays(i);

                    // if iterationDate is after the tested interval, then break
                    if (iterationDate.isAfter(intervalToTest.getEnd())) {
                        break;
                    }

                    // if iterationDate is after end, then break
                    if (endDate != null && iterationDate.isAfter(endDate)) {
                        break;
                    }

                    for (Schedule schedule : schedules) {
                        if (schedule.getDay() != null) {
                            if (schedule.getDay() == Days.ALL) {
                                // A schedule for all days matches at once and returns the scan
                                // origin, not the current iteration date.
                                return carrouselStart;
                            } else {
                                if (iterationDate.getDayOfWeek() == schedule.getDay().day) {
                                    return iterationDate;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Needs both bounds. Joda's Interval throws if endDate is before startDate.
     */
    public Interval getInterval() {
        if (this.startDate == null || this.endDate == null) {
            return null;
        } else {
            return new Interval(this.startDate, this.endDate);
        }
    }
}
