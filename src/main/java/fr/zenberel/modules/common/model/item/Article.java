/*
 * Models a content item that carries contact details, media, associated articles and a list of
 * OpenHour periods, mostly exposed through plain getters. Its logic centres on openHours.
 * setOpenHours filters entries as they are stored, and fakeEvent replaces them with one period.
 * The compute and status methods then read them to pick a period for a date, test overlap with an
 * interval, find the first or last occurrence, and build display strings through Android resources
 * and DateUtils. Most methods that read openHours return null when it is null. overlaps instead
 * falls back to the publish date, and findOpenHour expects the list to be set.
 */
package fr.zenberel.modules.common.model.item;

import android.content.Context;

import androidx.core.text.HtmlCompat;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.article.ArticlePicture;
import fr.zenberel.modules.common.model.item.article.AssociatedDataCategory;
import fr.zenberel.modules.common.model.item.article.Days;
import fr.zenberel.modules.common.model.item.article.DisplayMode;
import fr.zenberel.modules.common.model.item.article.MapLink;
import fr.zenberel.modules.common.model.item.article.Message;
import fr.zenberel.modules.common.model.item.article.OpenHour;
import fr.zenberel.modules.common.model.item.article.Schedule;
import fr.zenberel.modules.common.model.item.article.SlidingContent;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class Article extends BaseItem {

    /**
     * Joins the date range to the recurrence or next-occurrence text in computeFormattedDate,
     * giving "range - phrase".
     */
    private static final String DATE_SEPARATOR = " - ";
    private ArrayList<AssociatedDataCategory> associatedArticles;
    private String associatedArticleSectionTitle;
    /**
     * Defaults to SLIDING; setAssociatedArticleDisplayMode ignores null, so this default stays
     * unless a non-null mode is given.
     */
    private DisplayMode associatedArticleDisplayMode = DisplayMode.SLIDING;
    private List<ArticlePicture> pictures;
    private List<Video> videos;
    private String placeholderUrl;
    private SlidingContent slidingContent;
    private List<Message> messages;
    private List<OpenHour> openHours;
    /**
     * Jackson binds the JSON property "imageMap" to this field instead of a property named after
     * the field.
     */
    @JsonProperty("imageMap")
    private ArrayList<MapLink> mapLinks;
    private Integer rankingValue;
    private String phoneNumber;
    private String mobilePhoneNumber;
    private String website;
    private ArrayList<String> equipments;
    private ArrayList<String> payments;
    private ArrayList<String> services;
    private ArrayList<String> commodities;
    private ArrayList<String> activities;
    private ArrayList<String> accessibilities;
    private String mail;
    private String facebook;
    private String twitter;
    private String instagram;
    private String prices;
    private List<DynamicData> dynamicDatas;
    private String link;
    private String version;

    public Article() {
        setType( DynamicType.ARTICLE );
    }

    public Integer getRankingValue()
    {
        return rankingValue;
    }

    public ArrayList<String> getEquipments()
    {
        return equipments;
    }

    public ArrayList<String> getServices()
    {
        return services;
    }

    public ArrayList<String> getCommodities()
    {
        return commodities;
    }

    public ArrayList<String> getActivities()
    {
        return activities;
    }

    public ArrayList<String> getAccessibilities()
    {
        return accessibilities;
    }

    public ArrayList<String> getPayments()
    {
        return payments;
    }

    public String getFacebook()
    {
        return facebook;
    }

    public String getInstagram()
    {
        return instagram;
    }

    public String getMail()
    {
        return mail;
    }

    public String getMobilePhoneNumber()
    {
        return mobilePhoneNumber;
    }

    public String getPrices()
    {
        return prices;
    }

    public String getTwitter()
    {
        return twitter;
    }

    public String getWebsite()
    {
        return website;
    }

    public void setWebsite( String website )
    {
        this.website = website;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    /**
     * Falls back to the mobile number when the fixed number fails StringUtils.hasLength; the
     * result is null if the mobile number is also null.
     */
    public String getPhoneOrMobilePhoneNumber()
    {
        if ( StringUtils.hasLength( phoneNumber ) )
        {
            return phoneNumber;
        }

        return mobilePhoneNumber;
    }

    public List<OpenHour> getOpenHours() {
        return openHours;
    }

    /**
     * Returns the first period whose interval contains the date. A period with a null interval
     * acts as a fallback, and when several have null intervals the last one seen is kept. Example:
     * [null-interval period, period containing the date] gives the second; [null-interval period,
     * period not containing the date] gives the first. openHours must be non-null here;
     * getOpenStatus checks this before calling.
     */
    public OpenHour findOpenHour(DateTime date) {
        OpenHour result = null;
        for (OpenHour openHour : openHours) {
            if (openHour.getInterval() == null) {
                result = openHour;
            } else if (openHour.getInterval().contains(date)) {
                result = openHour;
                // Stopping at the first match keeps a later null-interval period from overwriting
                // it.
                break;
            }
        }
        return result;
    }

    /**
     * Copies into a fresh list, so the caller's list is not changed; a null argument leaves the
     * current openHours untouched.
     */
    public void setOpenHours(List<OpenHour> openHours) {
        // skip empty OpenHour
        if (openHours != null) {
            this.openHours = new ArrayList<>();
            for (OpenHour openHour : openHours) {
                // Keeps a period only if it has a start date, an end date or at least one
                // schedule.
                if (openHour.getStartDate() != null || openHour.getEndDate() != null || !CollectionUtils.isEmpty(openHour.getSchedules())) {
                    this.openHours.add(openHour);
                }
            }
        }
    }

    /**
     * The base class URL wins whenever it is non-null. Otherwise the first picture with a
     * non-empty URL is used, and null is returned if there is none.
     */
    @Override
    public String getImageURL()
    {
        if ( super.getImageURL() != null ) {
            return super.getImageURL();
        }

        if( pictures != null) {
            for( ArticlePicture largePicture : pictures) {
                if( ! StringUtils.isEmpty( largePicture.getUrl() ) ) {
                    return largePicture.getUrl();
                }
            }
        }
        return null;
    }

    public List<ArticlePicture> getPictures() {
        return pictures;
    }

    public void setPictures( final List<ArticlePicture> pictures) {
        this.pictures = pictures;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public SlidingContent getSlidingContent() {
        return slidingContent;
    }


    public String getAssociatedArticleSectionTitle() {
        return associatedArticleSectionTitle;
    }

    public ArrayList<AssociatedDataCategory> getAssociatedArticles() {
        return associatedArticles;
    }

    public DisplayMode getAssociatedArticleDisplayMode() {
        return associatedArticleDisplayMode;
    }

    /**
     * Null is ignored to keep the SLIDING default.
     */
    public void setAssociatedArticleDisplayMode( DisplayMode associatedArticleDisplayMode ) {
         if ( associatedArticleDisplayMode != null )
         {
             this.associatedArticleDisplayMode = associatedArticleDisplayMode;
         }
    }

    public ArrayList<MapLink> getMapLinks() {
        return mapLinks;
    }

    public List<DynamicData> getDynamicDatas()
    {
        return dynamicDatas;
    }

    public void setLink( String link )
    {
        this.link = link;
    }

    public String getLink()
    {
        return link;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    /**
     * Stores into placeholderUrl, which getPlaceholderUrl reads back.
     */
    public void setPlaceholderPicture(String url) {
        this.placeholderUrl = url;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Without periods, uses the publish date: true when it lies within the interval with both ends
     * included, false when there is no publish date. Example: a publish date equal to the interval
     * end is not after it, so the result is true. With periods, returns true as soon as one
     * OpenHour overlaps.
     */
    public boolean overlaps(Interval interval) {
        if (CollectionUtils.isEmpty(openHours)) {
            if (getPublishDate() != null) {
                if (getPublishDate().isBefore(interval.getStart())
                    || getPublishDate().isAfter(interval.getEnd())) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            for (OpenHour openHour : openHours) {
                if (openHour.overlaps(interval)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the period with the latest end date. If one of its schedules is for that date's
     * weekday and has a first start time, the result moves to that time of day. Example: a latest
     * end date on a Friday with a Friday schedule starting at 10:00 gives that Friday at 10:00.
     * Periods without an end date are skipped, and the result is null if none has one.
     */
    public DateTime computeLastOpenHours() {
        if (openHours == null) {
            return null;
        }
        DateTime result = null;
        for (OpenHour openHour : openHours) {
            if (openHour.getEndDate() != null) {
                // is it the later one
                if (result == null || result.isBefore(openHour.getEndDate())) {
                    // select day
                    result = openHour.getEndDate();
                    final List<Schedule> schedules = openHour.getSchedules();
                    if (schedules != null) { // select start time of that day
                        for (Schedule schedule : schedules) {
                            // Day.day is compared with Joda's getDayOfWeek, so it must follow the
                            // same numbering, where Monday is 1.
                            if (schedule.getStartTime1() != null 
                                    && schedule.getDay() != null
                                    && schedule.getDay().day == result.getDayOfWeek()) {
                                result = result.withTime(schedule.getStartTime1());
                                // Only the first matching schedule sets the time.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when there are no periods. Otherwise it builds a date-range string and may
     * append, after DATE_SEPARATOR, a recurrence phrase or the next occurrence. startFrom must be
     * non-null.
     */
    public String computeFormattedDate( final Context context, final Interval startFrom ) {

        if ( CollectionUtils.isEmpty( openHours ) )
        {
            return null;
        }

        Interval safeInterval = startFrom;
        // start interval from now
        if ( safeInterval.getStart().isBefore( DateTime.now() ) )
        {
            // A past start is moved to now, so the next-occurrence lookups below search from now
            // rather than from the old start.
            safeInterval = new Interval( DateTime.now(), startFrom.getEnd() );
        }

            // The first period drives the single-period case and seeds the min and max dates in
            // the multi-period case.
            OpenHour mainOpenHour = openHours.get( 0 );
            if ( openHours.size() == 1 )
            {
                // A single period whose start and end are the same instant is shown as one day
                // with its schedule times.
                Interval oneDayInterval = this.computeOneDayEventInterval( context );
                if ( oneDayInterval != null )
                {

                    return DateUtils.formatInterval( context, oneDayInterval.getStart(), oneDayInterval.getEnd() );
                }
                else // manage concrete schedule
                {
                    String result = DateUtils.formatInterval( context, mainOpenHour.getStartDate(), mainOpenHour.getEndDate() );
                    List<Schedule> schedules = mainOpenHour.getSchedules();
                    if ( schedules != null )
                    {
                        // Exactly one or seven schedules produce a recurrence phrase from the
                        // first schedule, and seven always reads as every day. Example: one
                        // schedule on Tuesday gives lp_common_every with the Tuesday name. Other
                        // non-zero counts, such as three, use the next-occurrence text instead.
                        if (schedules.size() == 1 || schedules.size() == 7)
                         {
                            Schedule schedule = schedules.get(0);
                            if (schedule != null)
                            {
                                // The separator is added only after a non-empty range, so the text
                                // never starts with it.
                                if (result.length() > 0)
                                {
                                    result += DATE_SEPARATOR;
                                }

                                if (schedules.size() == 7
                                    || schedule.getDay() == Days.ALL)
                                {
                                    result += context.getString(R.string.lp_common_every_day);
                                }
                                else if (schedule.getDay() != null)
                                {
        
                                    // Builds a date on the schedule's weekday only so DateUtils
                                    // can render that weekday's name.
                                    final DateTime dateTime = new DateTime().withDayOfWeek(schedule.getDay().day);
                                    result += context.getString(R.string.lp_common_every,
                                    DateUtils.formatDayOfTheWeek(dateTime));
                                }
                            }
                        }
                        else if ( schedules.size() > 0 )
                        {
                            // Searches from the clamped interval, so a startFrom in the past is
                            // searched from now.
                            DateTime firstOccurence = computeFirstOccurrence( safeInterval );
                            if ( firstOccurence != null )
                            {
                                if ( result.length() > 0 )
                                {
                                    result += DATE_SEPARATOR;
                                }

                                result += context.getString( R.string.lp_common_coming,
                                                             DateUtils.formatShortDate( firstOccurence ) );
                            }
                        }
                    }

                    return result;
                }
            }
            else
            {
                // get the right openHours to build formatted date
                DateTime minDate = mainOpenHour.getStartDate();
                DateTime maxDate = mainOpenHour.getEndDate();

                // Widens the range to the earliest start and the latest end over all periods.
                // Example: starts S1 before S2 and ends E1 before E2 give S1 to E2. If the first
                // period lacks a start or an end, that bound stays null and is never widened.
                for ( OpenHour oh : openHours )
                {
                    if ( minDate != null && oh.getStartDate() != null && minDate.isAfter( oh.getStartDate() ) )
                    {
                        minDate = oh.getStartDate();
                    }
                    if ( maxDate != null && oh.getEndDate() != null && maxDate.isBefore( oh.getEndDate() ) )
                    {
                        maxDate = oh.getEndDate();
                    }
                }

                // build the min date and maxDate
                String result = DateUtils.formatInterval( context, minDate, maxDate );

                // Appends the nearest occurrence across all periods, when there is one.
                DateTime firstOccurence = computeFirstOccurrence( safeInterval );
                if ( firstOccurence != null )
                {
                    if ( result.length() > 0 )
                    {
                        result += DATE_SEPARATOR;
                    }

                    result += context.getString( R.string.lp_common_coming, DateUtils.formatShortDate( firstOccurence ) );
                }
                return result;
            }
        }

    /**
     * Returns an interval only when openHours holds exactly one period whose start and end dates
     * are both set and equal. If its first schedule has both a first start and a first end time,
     * these become the times of day; otherwise the dates are used as they are. Example: equal
     * start and end with a first schedule of 09:00–17:00 gives that day from 09:00 to 17:00.
     * TimeUtils.getSafeInterval builds the result.
     */
    public Interval computeOneDayEventInterval( final Context context )
    {
        if ( CollectionUtils.hasOneItem( openHours ) )
        {
            OpenHour openHour = openHours.get( 0 );
            if ( openHour != null && openHour.getStartDate() != null && openHour.getEndDate() != null
                 && openHour.getStartDate().isEqual( openHour.getEndDate() ) )
            {
                DateTime startDate = openHour.getStartDate();
                DateTime endDate = openHour.getEndDate();

                // ajustement from implicit schedule
                if ( CollectionUtils.hasItems( openHour.getSchedules() ) )
                {
                    Schedule firstSchedule = openHour.getSchedules().get( 0 );
                    if ( firstSchedule.getStartTime1() != null && firstSchedule.getEndTime1() != null )
                    {
                        startDate = startDate.withTime( firstSchedule.getStartTime1() );
                        endDate = endDate.withTime( firstSchedule.getEndTime1() );
                    }
                }

                return TimeUtils.getSafeInterval( startDate, endDate );
            }
        }
        return null;
    }

    /**
     * Returns the earliest value from each period's own computeFirstOccurrence for the interval,
     * or null when openHours is null or empty.
     */
    public DateTime computeFirstOccurrence( Interval intervalInFuture ) {
        if (openHours == null) {
            return null;
        }

        DateTime result = null;
        for ( OpenHour openHour : openHours )
        {
            DateTime current = openHour.computeFirstOccurrence( intervalInFuture );
            // The first value seeds the result; a later value replaces it only when the current
            // result is after it.
            if ( result == null || result.isAfter( current ) )
            {
                result = current;
            }
        }
        return result;
    }
    /**
     * Add a fake event with one openhours
     *
     * @param startDate
     * @param endDate
     */
    public void fakeEvent( DateTime startDate, DateTime endDate )
    {
        // When both dates are null nothing changes; otherwise any existing periods are discarded.
        // The new period is not filtered the way setOpenHours filters, but it always has at least
        // one date.
        if ( startDate != null || endDate != null )
        {
            openHours = new ArrayList<OpenHour>( 1 );
            openHours.add( new OpenHour( startDate, endDate ) );
        }
    }

    /**
     * Return a formatted string with the open status of the article at the given date time (for this schedule of this OpenHour
     * pack)
     * 
     * @param context
     * @param dateTime
     * @return open status
     */
    public CharSequence getOpenStatus( Context context, DateTime dateTime ) {
        // Returns null when there are no periods, when no period matches the date, or when the
        // matching period has no schedules.
        if (openHours == null) {
            return null;
        }

        // Find relevant opening hours
        OpenHour openHour = findOpenHour(dateTime);
        if (openHour == null || openHour.getSchedules() == null || openHour.getSchedules().isEmpty()) {
            return null;
        }

        // Reduce schedules related to the date
        final List<Interval> allIntervals = new ArrayList<Interval>();
        // Only schedules for every day, or for the date's weekday, add intervals for that date.
        for (Schedule schedule : openHour.getSchedules()) {
            if (schedule.getDay() == Days.ALL || (schedule.getDay() != null && schedule.getDay().day == dateTime.getDayOfWeek())) {
                final List<Interval> currentIntervals = schedule.getIntervals(dateTime);
                // A matching schedule with no intervals for the date ends the search early and
                // returns the period's plain date range instead of a status.
                if (currentIntervals.isEmpty()) {
                    return DateUtils.formatInterval(context, openHour.getStartDate(), openHour.getEndDate());
                } else {
                    allIntervals.addAll(currentIntervals);
                }
            }
        }
        // Reaching here with no intervals means no schedule applied to this weekday, so the place
        // is shown as closed.
        if (allIntervals.isEmpty()) {
            return HtmlCompat.fromHtml(context.getString(R.string.lp_common_status_close), HtmlCompat.FROM_HTML_MODE_COMPACT);
        }

        // Find relevant interval based on time or next upcoming interval
        Interval openInterval = null;
        Interval nextInterval = null;
        // Joda intervals exclude their end, so at exactly a closing time the place is not open. If
        // several intervals contain the date, the last one wins, and the next interval is the one
        // with the earliest start strictly after the date. Example: 09:00–12:00 and 14:00–18:00
        // checked at 12:30 give no open interval and a next start of 14:00, so the status is
        // "closed, will open" at 14:00.
        for (Interval currentInterval : allIntervals) {
            if (currentInterval.contains(dateTime)) {
                openInterval = currentInterval;
            }
            if (currentInterval.getStart().isAfter(dateTime) && (nextInterval == null || currentInterval.getStart().isBefore(nextInterval.getStart()))) {
                nextInterval = currentInterval;
            }
        }

        // Build status
        final String status;
        if (openInterval != null) { // We have an opened interval
            status = context.getString(R.string.lp_common_status_open, DateUtils.formatShortTime(openInterval.getEnd()));
        } else if (nextInterval != null) { // We have a closed interval with information about opening hours
            status = context.getString(R.string.lp_common_status_close_will_open, DateUtils.formatShortTime(nextInterval.getStart()));
        } else { // We can't find any upcoming opening hours, so we indicate that the POI is currently closed
            status = context.getString(R.string.lp_common_status_close);
        }
        // Status resources are HTML turned into styled text, whereas the early date-range return
        // above is plain text.
        return HtmlCompat.fromHtml(status, HtmlCompat.FROM_HTML_MODE_COMPACT);
    }
}
