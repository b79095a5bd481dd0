/*
 * Decides whether an interstitial ad may be shown, using the ad configuration and the time of the
 * last display. canDisplayAd checks the date window, the URL and the minimum gap between displays.
 * adAvailable also needs an image, either as a bundled drawable or a downloaded file, and both are
 * named with the configured version. onAdDisplayed records the current time, which the next
 * canDisplayAd reads.
 */
package fr.zenberel.app.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.zenberel.modules.common.config.AdConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;

public class AdManager {

    /**
     * Preference key holding the epoch milliseconds of the last display, written by onAdDisplayed.
     */
    private static final String AD_KEY = "advertisementKey";

    Context context;

    /**
     * Path handed to DownloadManager, with the config version appended, so each version has its
     * own cached file.
     */
    static final String FILENAME = "/ads/interstitial_";
    static final String RESOURCE_NAME = "interstitial_";

    /**
     * Check if there is an advertisement to display Test start & end date +
     * minDisplayInterval
     *
     * @return boolean
     */
    public boolean canDisplayAd() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        if (adConfig == null) {
            return false;
        }

        long now = System.currentTimeMillis();

        long startDate = adConfig.getStartDate();
        long endDate = adConfig.getEndDate();

        // Both bounds are strict, so now equal to startDate or endDate counts as outside the
        // window.
        boolean timeConstaint = startDate < now && now < endDate;
        boolean emptyUrl = adConfig.getUrl() == null || adConfig.getUrl().isEmpty();

        boolean canDisplayAd = timeConstaint && !emptyUrl;

        if (!canDisplayAd) {
            return false;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long previousTime = preferences.getLong(AD_KEY, 0);

        // A stored 0, the default when nothing was saved, means no ad has been shown yet, so the
        // interval is not checked.
        if (previousTime == 0) {
            return true;
        }

        // The interval is in minutes: with a last display at 1,000,000 ms and an interval of 30,
        // the next display is allowed only after 1,000,000 + 1,800,000 = 2,800,000 ms.
        long nextDisplayTime = previousTime + adConfig.getMinDisplayInterval() * 60L * 1000L;

        return nextDisplayTime < now;
    }

    public boolean canDisplayInAppAd() {
        return isInAppBehaviorEnabled() && adAvailable();
    }

    public boolean adAvailable() {
        // The time and interval rules must pass and an image must exist either in resources or on
        // disk.
        return canDisplayAd() && (isAdResourceAvailable() || isImageInCache());
    }

    public void onAdDisplayed() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(AD_KEY, System.currentTimeMillis()).apply();
    }

    private boolean isInAppBehaviorEnabled() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig != null && adConfig.isBackInAppEnabled();
    }

    public boolean isAdResourceAvailable() {
        // getIdentifier returns 0 when no drawable has that name.
        return getImageResId() != 0;
    }

    private String getFilename() {
        AdConfig adConfig = Config.getInstance().getAdConfig();

        String name = FILENAME;
        if (adConfig == null) {
            return name;
        }
        return FILENAME + adConfig.getVersion();
    }

    private String getResourceName() {
        AdConfig adConfig = Config.getInstance().getAdConfig();

        String name = RESOURCE_NAME;
        if (adConfig == null) {
            return name;
        }
        // With version 3, for example, the looked-up drawable is "interstitial_3".
        return RESOURCE_NAME + adConfig.getVersion();
    }

    public int getImageResId() {
        String name = getResourceName();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public File getImageFile() {
        DownloadManager downloadManager = new DownloadManager(context);
        String path = downloadManager.getFile(getFilename());
        return new File(path);
    }

    public boolean isImageInCache() {
        return getImageFile().exists();
    }

    public boolean hasLink() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig != null && StringUtils.hasLength(adConfig.getLink());
    }

    public void downloadImageIfNecessary() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        if (adConfig == null) {
            return;
        }

        // A download starts only for a displayable ad with no bundled drawable and no cached file,
        // so repeated calls do not fetch the image again once it is on disk.
        if (canDisplayAd() && !isAdResourceAvailable() && !isImageInCache()) {
            DownloadManager downloadManager = new DownloadManager(context);
            downloadManager.startDownloading(adConfig.getUrl(), getFilename());
        }
    }

    /**
     * Static, so it reads the link without needing a context.
     */
    public static String getAdUri() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig == null ? null : adConfig.getLink();
    }
}
