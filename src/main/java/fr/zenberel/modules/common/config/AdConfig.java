package fr.zenberel.modules.common.config;

/**
 * Interstitial advertisement of the configuration (/data/app/ad): image, link, display period and frequency.
 */
public class AdConfig {

    /** Url of the ad image */
    private String url;

    /** Link opened when the ad is clicked */
    private String link;

    /** Start of the display period (ms since epoch) */
    private long startDate;

    /** End of the display period (ms since epoch) */
    private long endDate;

    /** How long the ad stays on screen (ms) */
    private long displayingTime;

    /** Whether the ad is also shown when coming back to the app */
    private boolean backInAppEnabled;

    /** Version of the ad image, changes when the image changes */
    private int version;

    /** Minimum time between two displays (minutes) */
    private long minDisplayInterval;

    /**
     * Fields missing from the configuration keep Java defaults: 0 for dates, times, interval and
     * version, false for backInAppEnabled, null for url and link.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getDisplayingTime() {
        return displayingTime;
    }

    public void setDisplayingTime(long displayingTime) {
        this.displayingTime = displayingTime;
    }

    public boolean isBackInAppEnabled() {
        return backInAppEnabled;
    }

    public void setBackInAppEnabled(boolean backInAppEnabled) {
        this.backInAppEnabled = backInAppEnabled;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * In minutes, unlike the dates and displayingTime which are in milliseconds: convert before
     * comparing them (e.g. 5 min = 300000 ms).
     */
    public long getMinDisplayInterval() {
        return minDisplayInterval;
    }

    public void setMinDisplayInterval(long minDisplayInterval) {
        this.minDisplayInterval = minDisplayInterval;
    }
}
