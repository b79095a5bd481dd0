package fr.zenberel.modules.common.model.item.article;

/**
 * Day a {@link Schedule} applies to: a day of the week ({@link #day} is its Joda-Time day of week, 1 = Monday) or
 * every day ({@link #ALL}).
 */
public enum Days {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7),
    /**
     * ALL uses 0, which no Joda-Time day of week has, so it never equals a real day.
     */
    ALL(0);

    public final int day;

    Days(int day) {
        this.day = day;
    }
}
