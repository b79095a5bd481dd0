/*
 * Robolectric tests cover the report list of source 241 on a screen 1000dp high. Opening the list
 * starts InformConfigurationActivity to ask for an e-mail address. Robolectric does not run
 * started activities, so each test builds that activity from the captured intent, fills it in, and
 * feeds its result back to main through receiveResult; the status filter's StatusChooserActivity_
 * goes the same way. The stub server records POSTs for checking, and its accounts file decides
 * whether an address counts as validated.
 */
package fr.zenberel.modules.inform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.inform.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Reports (inform), the report list: the e-mail asked first, the reports of the server, the status filter
 * and an editor's status change; and the e-mail screen's refusals and the not-yet-validated e-mail.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InformListTest {

    /**
     * Texts of two reports in the stub data; whether each is on screen tells which reports are
     * listed.
     */
    private static final String POTHOLE = "Gros nid-de-poule devant l'école élémentaire, dangereux pour les vélos.";
    private static final String LAMP = "Lampadaire éteint depuis trois jours rue de la Gare.";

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
    public void theListIsFilteredByStatusAndAnEditorChangesAStatus() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 241);
        answerEmail(main, "services.techniques@bouray-sur-juine.fr");
        View screen = main.getWindow().getDecorView();
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(
                () -> AppDriver.findText(screen, POTHOLE) != null && AppDriver.findText(screen, LAMP) != null));

        // The filter's chooser is built from the intent main started, set to "Nouveau" and
        // validated. Its result is then handed back, after which the lamp report disappears and
        // the pothole stays.
        AppDriver.clickMenu(main, R.id.menuFilter);
        Intent filter = driver.nextStartedActivity(StatusChooserActivity_.class);
        StatusChooserActivity_ chooser = Robolectric.buildActivity(StatusChooserActivity_.class, filter).setup().get();
        AppDriver.click(chooser, "Nouveau");
        shadowOf(chooser).clickMenuItem(R.id.validate);
        shadowOf(main).receiveResult(filter, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, LAMP) == null));
        assertTrue(AppDriver.texts(screen).contains(POTHOLE));

        // Opening the pothole report and tapping its current status brings up a dialog. Choosing
        // "Traité" must send exactly one POST to that report's update path with status DONE.
        AppDriver.click(main, POTHOLE);
        AppDriver.click(main, "En cours de traitement");
        AppDriver.clickInDialog("Traité");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(screen, "Traité") != null));
        assertEquals(1, driver.server.posts("signalements/update/sig-0001").size());
        assertTrue(driver.server.posts("signalements/update/sig-0001").get(0).body.contains("\"status\":\"DONE\""));

        // Back returns to the list fragment, which then shows the new status.
        main.onBackPressed();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof InformListFragment
                && AppDriver.findText(screen, POTHOLE) != null && AppDriver.findText(screen, "Traité") != null));
    }

    @Test
    public void theListNeedsAValidEmailThatTheTownHasValidated() throws Exception {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 241);
        Intent ask = driver.nextStartedActivity(InformConfigurationActivity.class);
        InformConfigurationActivity emailScreen = Robolectric.buildActivity(InformConfigurationActivity.class, ask).setup().get();
        // Leaving the e-mail screen with back sends no result intent. The list then closes, and
        // nothing is posted to the secure path.
        emailScreen.onBackPressed();
        shadowOf(main).receiveResult(ask, shadowOf(emailScreen).getResultCode(), null);
        assertTrue("no e-mail: the list closes", AppDriver.waitUntil(() -> !(AppDriver.shown(main) instanceof InformListFragment)));
        assertTrue(driver.server.posts("signalements/secure").isEmpty());

        AppDriver.open(main, 241);
        ask = driver.nextStartedActivity(InformConfigurationActivity.class);
        emailScreen = Robolectric.buildActivity(InformConfigurationActivity.class, ask).setup().get();
        ((EditText) emailScreen.findViewById(R.id.email)).setText("nouvel.habitant");
        // An address without a domain is refused: the screen does not finish.
        shadowOf(emailScreen).clickMenuItem(R.id.validate);
        assertFalse("an invalid e-mail is refused", emailScreen.isFinishing());
        ((EditText) emailScreen.findViewById(R.id.email)).setText("nouvel.habitant@example.fr");
        shadowOf(emailScreen).clickMenuItem(R.id.validate);
        // The valid address's result is forwarded, but the list shows only the confirmation
        // message and no reports.
        shadowOf(main).receiveResult(ask, shadowOf(emailScreen).getResultCode(), shadowOf(emailScreen).getResultIntent());

        View screen = main.getWindow().getDecorView();
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen,
                "Un e-mail de confirmation vous a été envoyé. Validez votre adresse e-mail pour consulter vos signalements.") != null));
        assertNull(AppDriver.findText(screen, LAMP));

        // the user follows the link of the e-mail: the town's server now knows the address
        Path accounts = driver.data("signalements/accounts.json").toPath();
        // Adds the address at the head of the stub accounts array. This relies on the file
        // containing that exact opening text.
        Files.write(accounts, new String(Files.readAllBytes(accounts), StandardCharsets.UTF_8)
                .replace("\"accounts\": [", "\"accounts\": [{\"email\": \"nouvel.habitant@example.fr\"},")
                .getBytes(StandardCharsets.UTF_8));
        // The button reloads the list, which now finds the address and shows the reports.
        AppDriver.click(main, "J'ai validé mon adresse");
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, LAMP) != null));
    }

    /** The e-mail screen that the list opens first: types the address and validates */
    private void answerEmail(MainActivity_ main, String email) {
        Intent ask = driver.nextStartedActivity(InformConfigurationActivity.class);
        InformConfigurationActivity emailScreen = Robolectric.buildActivity(InformConfigurationActivity.class, ask).setup().get();
        ((EditText) emailScreen.findViewById(R.id.email)).setText(email);
        shadowOf(emailScreen).clickMenuItem(R.id.validate);
        // Fails early if validation did not give RESULT_OK, before the result is passed on to
        // main.
        assertEquals(Activity.RESULT_OK, shadowOf(emailScreen).getResultCode());
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(emailScreen).getResultIntent());
    }
}
