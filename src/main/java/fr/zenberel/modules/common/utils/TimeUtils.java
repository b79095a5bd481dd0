/*
 * Turns millisecond durations into zero-padded clock strings and builds Joda intervals that
 * tolerate null or reversed bounds. Each formatter splits the duration into whole hours, then
 * remaining minutes, seconds and hundredths, subtracting every larger unit already taken. Hours
 * are not capped at 24 and may exceed two digits.
 */
package fr.zenberel.modules.common.utils;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class TimeUtils {

    // Returns format with '00:00:00' like for displays like timmers
    public static String formatTime(long timeInMilliseconds) {

        // Example: 3,725,000 ms gives hours 1, minutes 62 - 60 = 2, seconds 3725 - 3600 - 120 = 5,
        // formatted "01:02:05".
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMilliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);

        String time = hours < 10 ? "0" + hours : hours + "";
        time += ":";
        time += minutes < 10 ? "0" + minutes : minutes + "";
        time += ":";
        time += seconds < 10 ? "0" + seconds : seconds + "";
        return time;
    }

    // Returns format with '00 : 00 : 00 . 00' like for displays
    public static String formatTimeWithMillis(long timeInMilliseconds) {

        long hours = TimeUnit.MILLISECONDS.toHours(timeInMilliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);
        // The leftover milliseconds are divided by 10 to get hundredths. For example, 1,234 ms
        // leaves 234 after the one second, which gives 23 and the result "00 : 00 : 01 . 23".
        long millis = (TimeUnit.MILLISECONDS.toMillis(timeInMilliseconds) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes) - TimeUnit.SECONDS.toMillis(seconds)) / 10;

        StringBuilder time = new StringBuilder();
        if (hours < 10) {
            time.append("0");
        }
        time.append(hours).append(" : ");
        if (minutes < 10) {
            time.append("0");
        }
        time.append(minutes).append(" : ");
        if (seconds < 10) {
            time.append("0");
        }
        time.append(seconds).append(" . ");
        if (millis < 10) {
            time.append("0");
        }
        time.append(millis);
        return time.toString();
    }

    // Returns format with '00 : 00' like for displays
    public static String formatTimeHourMinutes(long timeInMilliseconds) {

        long hours = TimeUnit.MILLISECONDS.toHours(timeInMilliseconds);
        // Seconds are truncated, not rounded, so 59,999 ms still shows "00 : 00".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds) - TimeUnit.HOURS.toMinutes(hours);

        String time = hours < 10 ? "0" + hours : hours + "";
        time += " : ";
        time += minutes < 10 ? "0" + minutes : minutes + "";
        return time;
    }

    public static String formatTimeSecondesMillis(long timeInMilliseconds) {
        // Hours and minutes are computed only to be subtracted and are not displayed, so 61,500 ms
        // shows "01 . 50".
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMilliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);
        long millis = (TimeUnit.MILLISECONDS.toMillis(timeInMilliseconds) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes) - TimeUnit.SECONDS.toMillis(seconds)) / 10;

        String time = seconds < 10 ? "0" + seconds : seconds + "";
        time += " . ";
        time += millis < 10 ? "0" + millis : millis + "";
        return time;
    }
    
    /**
     * Creates an interval securely, i.e. ordering or creating entire interval depending on given empty values.
     */
    public static Interval getSafeInterval(DateTime start, DateTime end) {
        // A null bound collapses the interval to a zero-length instant at the other bound, or at
        // now when both are null. Non-null bounds are ordered first because a Joda Interval
        // rejects an end before its start.
        Interval interval;

        if (start == null) {
            if (end == null) {
                DateTime now = DateTime.now();
                interval = new Interval(now, now);
            } else {
                interval = new Interval(end, end);
            }
        } else {
            if (end == null) {
                interval = new Interval(start, start);
            } else {
                if (start.isBefore(end)) {
                    interval = new Interval(start, end);
                } else {
                    interval = new Interval(end, start);
                }
            }
        }

        return interval;
    }
}
