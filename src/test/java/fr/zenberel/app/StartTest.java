/*
 * Covers the app's start: the dashboard built from the downloaded configuration, the cached and
 * bundled fallbacks when the server is down, a slow download that fails, and a configuration whose
 * productionId points to another one. It also checks location and the services the application
 * starts with. AppDriver starts the app and serves the configuration; its server can be switched
 * off or made to answer a request through a handler. Config.setInstance(null) together with
 * CacheManager.init mimics a new process that has only the disk cache.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.bugsnag.android.Bugsnag;
import com.google.firebase.FirebaseApp;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.location.LocationManager_;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

/**
 * The start, the configuration fallbacks, location, crash reporting and
 * analytics.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }


    @Test
    public void startShowsTheDashboardOfTheServersConfiguration() {
        MainActivity_ main = driver.startApp();
        assertTrue(AppDriver.shows(main, "Infos municipales"));
        assertTrue(AppDriver.shows(main, "Bouray-sur-Juine"));
    }

    @Test
    public void secondStartWithTheServerDownUsesTheCachedConfiguration() throws Exception {
        // no town to choose at the second start (the app switch step)
        driver.editConfig(xml -> xml.replaceAll("(?s)<source id=\"190\".*?</source>", ""));
        // This first start downloads the configuration and caches it on disk.
        driver.startApp();
        driver.server.setDown(true);
        // a new process: nothing loaded, the cache on disk
        Config.setInstance(null);
        // Re-reads the cache on disk, which is all a new process would have.
        CacheManager.init(RuntimeEnvironment.getApplication());

        assertTrue(AppDriver.shows(driver.startApp(), "Infos municipales"));
    }

    @Test
    public void firstStartWithoutServerUsesTheBundledConfiguration() {
        // With no server at the first start there is no cache either. The shipped configuration
        // names the town but has no Infos municipales dashboard.
        driver.server.setDown(true);
        MainActivity_ main = driver.startApp();
        assertTrue(AppDriver.shows(main, "Bouray-sur-Juine"));
        assertNull(AppDriver.findText(main.getWindow().getDecorView(), "Infos municipales"));
    }

    @Test
    public void configurationTooSlowThenFailedOpensTheMainScreenOnce() throws Exception {
        // The handler blocks the configuration request until the latch is released, then answers
        // 503. This keeps the download pending past the splash's time out.
        CountDownLatch answer = new CountDownLatch(1);
        driver.server.onGet("dataxml/113/ANDROID", (server, get) -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new MockResponse().setResponseCode(503);
        });
        try {
            Robolectric.buildActivity(SplashscreenActivity_.class).setup();
            // the splash's time out opens the main screen with the shipped configuration
            assertNotNull(driver.nextStartedActivity(MainActivity_.class));
        } finally {
            // Released in finally so that the server thread never stays blocked, even when the
            // assertion fails.
            answer.countDown();
        }
        // the download fails afterwards: the main screen isn't opened a second time
        AppDriver.waitUntil(() -> false, 2000);
        ComponentName mainScreen = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity_.class);
        Intent started;
        // Drains all the remaining started activities. None of them may be the main screen again.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(mainScreen, started.getComponent());
        }
    }

    @Test
    public void productionIdRedirectsToAnotherConfiguration() throws Exception {
        // Builds town 115's configuration from 113's, with its own productionId and the town name
        // Lardy.
        String town = new String(Files.readAllBytes(driver.data("dataxml/113/ANDROID.xml").toPath()), StandardCharsets.UTF_8)
                .replace("<productionId>113</productionId>", "<productionId>115</productionId>")
                .replace("Bouray-sur-Juine</i18n>", "Lardy</i18n>");
        driver.data("dataxml/115").mkdirs();
        Files.write(driver.data("dataxml/115/ANDROID.xml").toPath(), town.replace("<productionId>115", "<productionId>115").getBytes(StandardCharsets.UTF_8));
        // The served configuration 113 now declares productionId 115, so the start follows it to
        // 115's file.
        driver.editConfig(xml -> xml.replace("<productionId>113</productionId>", "<productionId>115</productionId>"));

        MainActivity_ main = driver.startApp();
        assertTrue(AppDriver.shows(main, "Lardy"));
        // The loaded configuration is 115's, not the one first asked for.
        assertEquals(115, Config.getInstance().getId());
    }

    @Test
    public void locationIsAskedForThenUsed() {
        MainActivity_ main = driver.startApp();
        // the application connected the location client at its start
        assertNotNull(LocationManager_.getInstance_(main).getGoogleApiClient());

        // Without the permission the check returns false and asks for fine location, the first
        // permission requested.
        assertFalse(main.checkLocationPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the permission is granted, the same check returns true.
        assertTrue(main.checkLocationPermission());
    }

    @Test
    public void crashReportingAndAnalyticsStartWithTheApplication() {
        driver.startApp();
        // The Firebase project id comes from the app's own Firebase settings, read at the
        // application's start.
        assertEquals("zenberel-app", FirebaseApp.getInstance().getOptions().getProjectId());
        // The crash reporting tree must be among the trees planted in Timber.
        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof CrashReportingTree));
        assertNotNull(Bugsnag.getClient());
    }
}
