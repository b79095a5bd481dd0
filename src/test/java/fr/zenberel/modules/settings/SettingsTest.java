/*
 * Checks the settings screen, module 270, by starting the app against the driver's fake server and
 * reading the texts of the decor view. Tests change behaviour either through the config XML the
 * server serves (editConfig) or by replacing ClientConfig before the screen opens. They then
 * follow the clicks into dialogs, a web page, the weather screen or an app restart.
 */
package fr.zenberel.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.BuildConfig;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.ui.WebViewFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen (source 270): login section, support entries, version and developer info,
 * units (mountain customers) and the app version choice.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp") // the whole list on screen
public class SettingsTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * The legal notice entry shows that the settings list has been built.
     */
    private static MainActivity_ openSettings(AppDriver driver) {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 270);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(main.getWindow().getDecorView(), "Mentions légales") != null));
        return main;
    }

    /**
     * Texts of the most recent dialog in layout order; throws if no dialog has been shown.
     */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /** Picks an option of the selector dialog that is shown */
    private static void choose(String option) {
        // The dialog's texts hold one entry (its title) before the options, so the text index
        // minus one is the list position. An option at text index 2 is item 1, and a missing
        // option gives -2.
        List<String> options = dialogTexts();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, options.indexOf(option) - 1, 0);
        // A wait that returns at once, run only for the work AppDriver.waitUntil does before
        // checking its condition.
        AppDriver.waitUntil(() -> true);
    }

    @Test
    public void supportEntriesOpenTheirPagesAndTheVersionGivesTheDeveloperInfo() {
        MainActivity_ main = openSettings(driver);
        View screen = main.getWindow().getDecorView();
        List<String> texts = AppDriver.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Compte", "Se connecter", "Assistance", "Nous contacter",
                "Signaler un problème", "Conditions générales d'utilisation", "Version")));
        // This section only shows for mountain customers, as the second test sets up.
        assertNull("a town's app has no language and units section", AppDriver.findText(screen, "Langue et unités"));

        AppDriver.click(main, "Nous contacter");
        Intent mail;
        // Other activities may already have been started, so the queue is drained until the mail
        // intent; a queue without one ends in a NullPointerException.
        do {
            mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_SENDTO.equals(mail.getAction()));
        assertEquals("contact@bouray-sur-juine.fr", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        AppDriver.click(main, "Mentions légales");
        assertTrue(AppDriver.shown(main) instanceof WebViewFragment);
        // The page URL is built on the fake server's root.
        assertEquals(driver.server.url("pages/mentions-legales.html"), AppDriver.shown(main).getArguments().getString("url"));
        // Back returns to the list so the version row can be tapped.
        main.onBackPressed();
        // The version value is the text right after its label, in the list read at the start.
        String version = texts.get(texts.indexOf("Version") + 1);
        // Four taps on the version open the developer info dialog, whose second text names the CMS
        // host.
        for (int i = 0; i < 4; i++) {
            AppDriver.click(main, version);
        }
        assertTrue(dialogTexts().toString(), dialogTexts().get(1).contains("CMS : localhost"));
    }

    @Test
    public void theChosenTemperatureUnitIsTheWeatherScreens() {
        // Replaces the client config before the screen opens. It keeps the build values but makes
        // the customer a MOUNTAIN one, which brings the language and units section.
        ClientConfig.set(new ClientConfig(BuildConfig.PARENT_APP_ID, BuildConfig.APP_ID, driver.server.rootUrl(),
                ClientConfig.CustomerType.MOUNTAIN, BuildConfig.SKIPLUS_RESORT_ID, BuildConfig.SKIPLUS_BACKGROUND_TRACKING_ENABLED,
                BuildConfig.SKIPLUS_RESORT_AREA, BuildConfig.DEFAULT_DISTANCE_UNIT, BuildConfig.DEFAULT_TEMPERATURE_UNIT,
                ClientConfig.Mode.APP, BuildConfig.PLATFORM, BuildConfig.DEPLOYMENT));
        MainActivity_ main = openSettings(driver);
        View screen = main.getWindow().getDecorView();
        assertNotNull(AppDriver.findText(screen, "Langue et unités"));
        assertNull("one language: nothing to choose", AppDriver.findText(screen, "Langue"));

        AppDriver.click(main, "Température");
        // Picking an option updates the row's shown value at once.
        choose("Fahrenheit (°F)");

        assertNotNull(AppDriver.findText(screen, "Fahrenheit (°F)"));
        AppDriver.open(main, 340);
        // The weather module 340 then shows its temperatures in °F.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, "74°") != null));
        // 11.2 × 9/5 + 32 = 52.16, shown rounded as 52.
        assertNotNull("11.2 °C", AppDriver.findText(screen, "/52°"));
    }

    @Test
    public void choosingAnotherVersionRestartsTheAppOnIt() throws Exception {
        // Adds two selectable versions, ids 113 and 114, with French names, before
        // <lastVersionAndroid>; the current one shows as "Ville".
        driver.editConfig(xml -> xml.replace("<lastVersionAndroid>", "<multipleVersions><entry id=\"113\" name=\"ville\" />"
                + "<entry id=\"114\" name=\"tourisme\" /><translations><i18n name=\"ville\" lang=\"fr\">Ville</i18n>"
                + "<i18n name=\"tourisme\" lang=\"fr\">Tourisme</i18n></translations></multipleVersions><lastVersionAndroid>"));
        MainActivity_ main = openSettings(driver);
        assertNotNull(AppDriver.findText(main.getWindow().getDecorView(), "Ville"));

        AppDriver.click(main, "Ville");
        choose("Tourisme");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // Switching restarts from the splash screen with the chosen app id stored.
        assertNotNull(driver.nextStartedActivity(SplashscreenActivity_.class));
        assertEquals(114, ConfigLoaderManager.getAppId());
    }
}
