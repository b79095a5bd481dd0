/*
 * Drives the kiosk platform build through AppDriver, which points the app at a stub server before
 * each test and is shut down after it. One test places kiosk.json on external storage and forces
 * the SDK level below Android 11 while the splash screen starts. It then checks the mock location
 * service intent, the kiosk bar, and the idle timer that restarts the main screen on a standby web
 * page. The other tests click through the language chooser and the share dialog, reading dialogs
 * through ShadowDialog and started activities through the application shadow.
 */
package fr.zenberel.app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.R;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.location.MockLocationService;
import fr.zenberel.stubs.ZenberelServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The kiosk build ({@code ClientConfig.Platform.KIOSK}) on a device set to French: kiosk.json (mock
 * location, standby page after the idle delay), the language chooser, the e-mail share of an item.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class KioskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Set before any activity is built, so the app starts with the kiosk platform and the stub
        // server's address.
        driver.pointAppAtServer(ClientConfig.Platform.KIOSK);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the stub server so the next test gets its own.
        driver.shutdown();
    }

    @Test
    public void kioskJsonGivesTheMockLocationAndTheStandbyPageAfterTheIdleDelay() throws Exception {
        // a kiosk below Android 11, where the app reads kiosk.json at the root of the external storage
        File kioskJson = new File(Environment.getExternalStorageDirectory(), "kiosk.json");
        // Files.copy throws when the target's parent directory does not exist, so the storage root
        // is created first.
        kioskJson.getParentFile().mkdirs();
        Files.copy(driver.data("device/kiosk.json").toPath(), kioskJson.toPath());
        // Granted up front so the splash screen can read the file and start location without
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        int sdk = Build.VERSION.SDK_INT;
        // Q is API 29, below Android 11, so start-up takes the path that reads kiosk.json from the
        // storage root. The finally restores the runner's real SDK level even if setup throws, so
        // later code and tests see the right value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The first service started must be the mock location one, carrying the coordinates from
        // kiosk.json.
        Intent location = shadowOf(app).getNextStartedService();
        assertEquals(MockLocationService.class.getName(), location.getComponent().getClassName());
        // A delta of 0 demands exact equality with the configured latitude.
        assertEquals(48.5186, location.getDoubleExtra(MockLocationService.EXTRA_LATITUDE, 0), 0);
        assertEquals(2.3, location.getDoubleExtra(MockLocationService.EXTRA_LONGITUDE, 0), 0);
        // Robolectric records started activities without launching them, so the main screen is
        // built from the intent the splash screen started.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, driver.nextStartedActivity(MainActivity_.class)).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.kiosk_bar).getVisibility());

        // kiosk.json's idle delay (2 min), restarted by each touch: then the main screen starts afresh on the standby page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        // The touch at 100 s restarts the idle count, so the next 100 s fall short of the delay.
        main.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        // After 100 s since the touch, below the 120 s delay, no main screen may have been
        // started. startedMainScreen also empties the started-activity queue, so the next read
        // sees only the later start.
        assertFalse(startedMainScreen(false));
        // 100 + 20 = 120 s since the touch, which reaches the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Intent standby = driver.nextStartedActivity(MainActivity_.class);
        // EXTRA_AUTO_BACK set to true marks this as the idle restart rather than a normal start.
        assertTrue(standby.getBooleanExtra(AbstractActivity.EXTRA_AUTO_BACK, false));
        MainActivity_ screen = Robolectric.buildActivity(MainActivity_.class, standby).setup().get();
        // The == test on the class picks a plain WebView and skips any subclass in the layout.
        WebView page = (WebView) find(screen.getWindow().getDecorView(), view -> view.getClass() == WebView.class);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("https://www.bouray-sur-juine.fr/borne/veille", shadowOf(page).getLastLoadedUrl());
        page.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Touching the standby page hides it and uncovers the main screen.
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void languageChooserSavesTheLanguageAndRestartsTheApp() {
        MainActivity_ main = driver.startApp();
        main.findViewById(R.id.flag_btn).performClick();
        View sheet = shownDialog().getWindow().getDecorView();
        // waitUntil polls until the sheet's texts equal exactly the title and both languages, in
        // that order; on failure the message shows the texts seen.
        assertTrue(AppDriver.texts(sheet).toString(), AppDriver.waitUntil(() -> AppDriver.texts(sheet).equals(List.of("Choisissez votre langue", "Français", "English"))));
        AppDriver.click(sheet, "English");
        // Read back from the settings singleton to prove the choice was saved, not just displayed.
        assertEquals("en", SettingsManager_.getInstance_(app).getSelectedLocale().getLanguage());
        Intent restart = driver.nextStartedActivity(SplashscreenActivity_.class);
        // FLAG_ACTIVITY_CLEAR_TASK makes the restart replace the existing task, so no screen in
        // the old language stays behind.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void itemIsSharedByEmailToAValidAddressOnly() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 290);
        AppDriver.click(main, "La fête de la musique aura lieu le samedi 21 juin au parc de la Mairie, à partir de 18 h.");
        AppDriver.click(main, "Partager");
        // "visiteur@" lacks a domain, so the app answers with the invalid-address dialog.
        sendTo("visiteur@");
        assertTrue(AppDriver.texts(shownDialog().getWindow().getDecorView()).contains("Adresse e-mail invalide"));
        // Dismissed so that shownDialog next returns the new share dialog, not this error one.
        shownDialog().dismiss();

        AppDriver.click(main, "Partager");
        sendTo("visiteur@example.fr");
        assertTrue(AppDriver.waitUntil(() -> "Envoi en cours…".equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one post over both attempts proves the invalid address never reached the server.
        // The body is a JSON object holding only the valid address.
        List<ZenberelServer.Post> mails = driver.server.posts("data/9101/mail");
        assertEquals(1, mails.size());
        assertEquals("{\"mail\":\"visiteur@example.fr\"}", mails.get(0).body);
    }

    private static void sendTo(String address) {
        // Fills the first EditText found in the dialog and presses the positive button. It then
        // runs the main looper's pending tasks, so the resulting dialog or request is queued
        // before returning.
        AlertDialog dialog = (AlertDialog) shownDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), view -> view instanceof EditText)).setText(address);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog shownDialog() {
        // ShadowDialog gives the most recently created dialog; the wait lasts until one exists and
        // is showing.
        assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the app started its main screen since the last look (without waiting) */
    private boolean startedMainScreen(boolean found) {
        // Pops started-activity intents one by one until the queue is empty, and the found flag
        // carries the OR of all matches. For example, with a queue of [splash, main]: false, then
        // true, then null returns true. The queue is therefore always drained.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return found;
        }
        return startedMainScreen(found || intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity_.class.getName()));
    }

    /** The first view under this one that matches */
    private static View find(View view, Predicate<View> match) {
        // Depth-first and pre-order: the view itself is tested before its children, and children
        // are visited left to right. The loop condition ends at once for a view that is not a
        // group, and null means nothing matched.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
