/*
 * Exercises source 250, a news feed: its list, its share button, the dashboard widget that flips
 * between items, and the retry after a failed load. Each test gets a fresh AppDriver against the
 * stub server. The set-up marks Robolectric windows as visible so that the widget's timed flip
 * runs, and the tear-down removes that system property so it does not leak into other tests.
 */
package fr.zenberel.modules.jei;

import static fr.zenberel.app.AppDriver.click;
import static fr.zenberel.app.AppDriver.findText;
import static fr.zenberel.app.AppDriver.shown;
import static fr.zenberel.app.AppDriver.texts;
import static fr.zenberel.app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.jei.ui.JEIFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The municipal news feed (its items, sharing one) and its flipping dashboard widget.
 */
@RunWith(AppTestRunner.class)
public class JEITest {

    /**
     * Text of the feed's first item, used to spot both the list and the first widget page.
     */
    private static final String FIRST = "Le prochain conseil municipal aura lieu le jeudi 12 juin à 20h en salle du conseil.";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // the app's window is shown, as on a phone (Robolectric's windows aren't, unless told): its widgets flip
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        // System properties outlive the test, so it is cleared before the driver shuts down.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        driver.shutdown();
    }

    @Test
    public void feedShowsTheItemsAndSharesOne() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 250);
        assertTrue(shown(main) instanceof JEIFragment);
        View feed = shown(main).getView();
        assertTrue(texts(feed).toString(), waitUntil(() -> findText(feed, FIRST) != null));
        assertTrue(texts(feed).toString(), findText(feed, "Rendez-vous place de la Mairie le 21 juin dès 18h pour la fête de la musique.") != null);

        // The first share button in the view tree belongs to the first item, so the shared text
        // must start with FIRST.
        click(feed, main.getString(R.string.jei_share));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith(FIRST));
    }

    @Test
    public void dashboardWidgetFlipsThroughTheFeed() throws Exception {
        // Adds renderView="1" to dashboard widget 11 of source 250, which turns it into the
        // flipping feed view.
        driver.editConfig(xml -> xml.replace("<widget id=\"11\" source=\"250\"", "<widget id=\"11\" source=\"250\" renderView=\"1\""));
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();
        // Item texts may carry surrounding whitespace, so they are compared after trim.
        assertTrue(texts(screen).toString(), waitUntil(() -> texts(screen).stream().anyMatch(t -> t.trim().equals(FIRST))));
        // Advances the main looper's clock by 4.5 seconds, past one flip, so the widget shows the
        // next item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500)); // the flip interval
        assertTrue(texts(screen).toString(), texts(screen).stream().anyMatch(t -> t.trim().startsWith("La rue des Écoles")));
    }

    @Test
    public void failedFeedShowsTheErrorAndItsRetryReloads() {
        MainActivity_ main = driver.startApp();
        // The server goes down after start-up, so the app's configuration is loaded and only the
        // feed request fails.
        driver.server.setDown(true);
        AppDriver.open(main, 250);
        View feed = shown(main).getView();
        String retry = main.getString(R.string.retry);
        assertTrue(texts(feed).toString(), waitUntil(() -> findText(feed, retry) != null));

        driver.server.setDown(false);
        // With the server back, the retry button reloads the feed into the same view.
        click(feed, retry);
        assertTrue(texts(feed).toString(), waitUntil(() -> findText(feed, FIRST) != null));
    }
}
