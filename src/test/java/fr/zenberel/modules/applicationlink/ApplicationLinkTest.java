/*
 * Opens source 245 and checks which activity intent results. With no app of the configured package
 * installed, it is a view intent to the store page. With a launcher activity registered in
 * Robolectric's package manager, it is that activity. open() drains the start-up's intents first,
 * so the intent read afterwards is the link's.
 */
package fr.zenberel.modules.applicationlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The application link (source 245 "Transports") opens the configured app, else its store page.
 */
@RunWith(AppTestRunner.class)
public class ApplicationLinkTest {

    /**
     * The package the link targets, as both tests assert.
     */
    private static final String PACKAGE = "fr.essonne.mobilites";

    private AppDriver driver;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** Opens the source from the started app; returns the activity it started */
    private Intent open() {
        MainActivity_ main = driver.startApp();
        // Empties the queue of activities started by start-up, so the intent returned after
        // opening the source is the link's own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start-up started
        }
        AppDriver.open(main, 245);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appNotInstalledOpensItsStorePage() {
        Intent intent = open();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + PACKAGE, intent.getDataString());
    }

    @Test
    public void installedAppIsLaunched() {
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        // Registers an activity with a MAIN/LAUNCHER filter for the package, so the package
        // manager resolves a launchable activity for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        Intent intent = open();
        assertEquals(launcher, intent.getComponent());
    }
}
