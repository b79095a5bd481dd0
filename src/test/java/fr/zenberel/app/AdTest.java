package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.common.config.AdConfig;
import fr.zenberel.modules.common.config.Config;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The interstitial ad of the configuration's {@code <ad>}: its image is downloaded at a start, then
 * shown at the next start before the main screen for its time, and again on return to the app.
 */
@RunWith(AppTestRunner.class)
public class AdTest {

    /** the town's ad: from 1970 to 2100, shown 3 s, again on return to the app */
    static final String AD = "<ad><url>https://appli.example/api/images/ad/fete-musique.png</url>"
            + "<link>https://www.bouray-sur-juine.fr/agenda/fete-de-la-musique</link><startDate>0</startDate>"
            + "<endDate>4102444800000</endDate><displayingTime>3000</displayingTime>"
            + "<backInAppEnabled>true</backInAppEnabled><version>2</version><minDisplayInterval>0</minDisplayInterval></ad>";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The ad is inserted right after the productionId closing tag, so the edit needs that tag
        // in the configuration.
        driver.editConfig(xml -> xml.replace("</productionId>", "</productionId>" + AD));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void adShowsAtTheNextStartForItsTimeThenOnReturnToTheApp() {
        // first start: the shipped configuration, the server's one (with the ad) downloaded for the next start
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        // The main screen is built from the intent the splash started.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, driver.nextStartedActivity(MainActivity_.class)).setup();
        // second start: the downloaded configuration has the ad: its image is downloaded
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        AdManager adManager = AdManager_.getInstance_(app);
        // The image download is asynchronous, so the check polls until it is cached.
        assertTrue("ad image downloaded", AppDriver.waitUntil(adManager::isImageInCache));
        // Takes this splash's start, so the null check below only sees starts made by the third
        // splash.
        driver.nextStartedActivity(AppSwitchActivity_.class);

        // third start: the ad before anything else, for its 3 s, then the next start-up step
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(splash) instanceof AdFragment
                && ((ImageView) AppDriver.shown(splash).requireView().findViewById(R.id.image)).getDrawable() != null));
        // 2900 ms is still inside the 3000 ms displayingTime: the ad is shown and nothing has
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(AppDriver.shown(splash) instanceof AdFragment);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // 2900 + 200 = 3100 ms, past the displaying time, so the next step must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull("then the next step", driver.nextStartedActivity(AppSwitchActivity_.class));

        // back to the app: the ad again (backInAppEnabled)
        main.pause().stop().restart().start().resume();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main.get()) instanceof AdFragment));
    }

    @Test
    public void adRules() {
        MainActivity_ main = driver.startApp();
        AdConfig ad = Config.getInstance().getAdConfig();
        assertEquals(3000, ad.getDisplayingTime());
        assertEquals(4102444800000L, ad.getEndDate());
        AdManager adManager = AdManager_.getInstance_(main);
        assertTrue(adManager.canDisplayAd());
        assertFalse("image not downloaded yet", adManager.canDisplayInAppAd());

        // not started yet, ended, or without image url: no ad
        ad.setStartDate(4102444800000L);
        ad.setEndDate(4133980800000L);
        assertFalse(adManager.canDisplayAd());
        ad.setStartDate(0);
        ad.setEndDate(1);
        assertFalse(adManager.canDisplayAd());
        ad.setEndDate(4102444800000L);
        String url = ad.getUrl();
        // An empty image URL is enough to block the ad.
        ad.setUrl("");
        assertFalse(adManager.canDisplayAd());
        ad.setUrl(url);

        // once shown, not again before its minimum interval (minutes); without one, again right after
        ad.setMinDisplayInterval(30);
        adManager.onAdDisplayed();
        assertFalse(adManager.canDisplayAd());
        ad.setMinDisplayInterval(0);
        assertTrue(AppDriver.waitUntil(adManager::canDisplayAd, 100));

        // the image, once downloaded, is shown on return to the app only when backInAppEnabled
        adManager.downloadImageIfNecessary();
        assertTrue(AppDriver.waitUntil(adManager::isImageInCache));
        assertTrue(adManager.canDisplayInAppAd());
        ad.setBackInAppEnabled(false);
        assertFalse(adManager.canDisplayInAppAd());
    }
}
