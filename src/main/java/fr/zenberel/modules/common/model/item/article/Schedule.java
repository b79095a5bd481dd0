/*
 * Describes up to four time ranges within one day, each a start and an end LocalTime, tied to an
 * optional Days value. Each end getter falls back to its start when the end is missing or not
 * after the start, so a range never runs backwards and a start alone yields a zero-length range.
 * The int setters take milliseconds since midnight. getIntervals places every range that has a
 * start on a given date and returns them as Joda intervals, in slot order 1 to 4.
 */
package fr.zenberel.modules.common.model.item.article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalTime;

public class Schedule implements Serializable {

    private LocalTime startTime1;
    private LocalTime endTime1;

    private LocalTime startTime2;
    private LocalTime endTime2;

    private LocalTime startTime3;
    private LocalTime endTime3;

    private LocalTime startTime4;
    private LocalTime endTime4;

    /**
     * OpenHour.computeFirstOccurrence reads this value. It compares its day field with Joda's
     * day-of-week number, and it treats Days.ALL as matching every day.
     */
    private Days day;

    public Schedule() {
    }

    public Schedule(LocalTime startTime, LocalTime endTime) {
        this.startTime1 = startTime;
        this.endTime1 = endTime;
    }

    public LocalTime getStartTime1() {
        return startTime1;
    }

    public void setStartTime1(LocalTime startTime) {
        this.startTime1 = startTime;
    }

    /**
     * The int is milliseconds of the day, so 32,400,000 (9 × 3,600,000) gives 09:00.
     */
    public void setStartTime1(int startTime) {
        setStartTime1(LocalTime.fromMillisOfDay(startTime));
    }

    /**
     * Example: start 09:00 with an end of 08:00 or null returns 09:00, which gives an empty range.
     * Only an end strictly later than the start is returned unchanged.
     */
    public LocalTime getEndTime1() {
        if (endTime1 == null || !endTime1.isAfter(startTime1)) {
            return startTime1;
        }

        return endTime1;
    }

    public void setEndTime1(LocalTime endTime) {
        this.endTime1 = endTime;
    }

    public void setEndTime1(int endTime) {
        setEndTime1(LocalTime.fromMillisOfDay(endTime));
    }

    public LocalTime getStartTime2() {
        return startTime2;
    }

    public void setStartTime2(LocalTime startTime) {
        this.startTime2 = startTime;
    }

    public void setStartTime2(int startTime) {
        setStartTime2(LocalTime.fromMillisOfDay(startTime));
    }

    public LocalTime getEndTime2() {
        if (endTime2 == null || !endTime2.isAfter(startTime2)) {
            return startTime2;
        }

        return endTime2;
    }

    public void setEndTime2(LocalTime endTime) {
        this.endTime2 = endTime;
    }

    public void setEndTime2(int endTime) {
        setEndTime2(LocalTime.fromMillisOfDay(endTime));
    }

    public LocalTime getStartTime3() {
        return startTime3;
    }

    public void setStartTime3(LocalTime startTime) {
        this.startTime3 = startTime;
    }

    public void setStartTime3(int startTime) {
        setStartTime3(LocalTime.fromMillisOfDay(startTime));
    }

    public LocalTime getEndTime3() {
        if (endTime3 == null || !endTime3.isAfter(startTime3)) {
            return startTime3;
        }

        return endTime3;
    }

    public void setEndTime3(LocalTime endTime) {
        this.endTime3 = endTime;
    }

    public void setEndTime3(int endTime) {
        setEndTime3(LocalTime.fromMillisOfDay(endTime));
    }

    public LocalTime getStartTime4() {
        return startTime4;
    }

    public void setStartTime4(LocalTime startTime) {
        this.startTime4 = startTime;
    }

    public void setStartTime4(int startTime) {
        setStartTime4(LocalTime.fromMillisOfDay(startTime));
    }

    public LocalTime getEndTime4() {
        if (endTime4 == null || !endTime4.isAfter(startTime4)) {
            return startTime4;
        }

        return endTime4;
    }

    public void setEndTime4(LocalTime endTime) {
        this.endTime4 = endTime;
    }

    public void setEndTime4(int endTime) {
        setEndTime4(LocalTime.fromMillisOfDay(endTime));
    }

    public Days getDay() {
        return day;
    }

    public void setDay(Days day) {
        this.day = day;
    }

    /**
     * Each slot keeps the date and zone of dateTime and takes its own times. Because the end
     * getters fall back to the start, a slot with a start is always added, at worst as an empty
     * interval. Example: startTime2 at 14:00 with no endTime2 adds a 14:00–14:00 interval.
     */
    public List<Interval> getIntervals(DateTime dateTime) {
        List<Interval> intervalList = new ArrayList<Interval>();
        if (getStartTime1() != null && getEndTime1() != null) {
            intervalList.add(new Interval(dateTime.withTime(getStartTime1()), dateTime.withTime(getEndTime1())));
        }

        if (getStartTime2() != null && getEndTime2() != null) {
            intervalList.add(new Interval(dateTime.withTime(getStartTime2()), dateTime.withTime(getEndTime2())));
        }

        if (getStartTime3() != null && getEndTime3() != null) {
            intervalList.add(new Interval(dateTime.withTime(getStartTime3()), dateTime.withTime(getEndTime3())));
        }

        if (getStartTime4() != null && getEndTime4() != null) {
            intervalList.add(new Interval(dateTime.withTime(getStartTime4()), dateTime.withTime(getEndTime4())));
        }

        return intervalList;
    }
}
