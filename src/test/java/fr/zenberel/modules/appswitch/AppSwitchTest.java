package fr.zenberel.modules.appswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.appswitch.ui.fragment.AppSwitchFragment;
import fr.zenberel.modules.common.config.Config;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app switch (source 190, the towns of {@code GET moduleappswitch/190}): choosing a town loads
 * its configuration and shows its dashboard.
 */
@RunWith(AppTestRunner.class)
public class AppSwitchTest {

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
    public void choosingAnotherTownShowsItsDashboard() {
        MainActivity_ main = openAppSwitch(firstOpening());
        AppDriver.click(main, "Saint-Alban-sur-Lac");

        MainActivity_ town = switched();
        View screen = town.getWindow().getDecorView();
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "Saint-Alban-sur-Lac") != null
                && AppDriver.findText(screen, "Infos municipales") != null));
        assertEquals(114, Config.getInstance().getId());
        // the main screen of a favourite town whose notifications were never asked for: asked once
        AppDriver.click(subscriptionPrompt("Saint-Alban-sur-Lac"), "Oui");
    }

    @Test
    public void favouritesSearchAndTheNextStart() throws Exception {
        MainActivity_ main = openAppSwitch(firstOpening());
        // favourites first; around me: the others but those only visible in search (no location known: by name)
        List<String> texts = AppDriver.texts(AppDriver.shown(main).requireView());
        // indexOf gives positions in the fragment's text order: favourites heading, favourite,
        // around-me heading, then the others by name.
        assertTrue(texts.toString(), texts.indexOf("Mes communes") < texts.indexOf("Bouray-sur-Juine")
                && texts.indexOf("Bouray-sur-Juine") < texts.indexOf("Autour de moi")
                && texts.indexOf("Autour de moi") < texts.indexOf("Montvert") && texts.indexOf("Montvert") < texts.indexOf("Saint-Alban-sur-Lac"));
        // A town only visible in search is absent until searched for.
        assertFalse(texts.contains("Le Hameau des Pins"));
        // search by name (whatever the case) or by the start of the zip code
        EditText search = main.findViewById(R.id.search);
        search.setText("HAMEAU");
        // Uppercase input still finds the town, so matching ignores case.
        assertTrue(names(main).toString(), AppDriver.waitUntil(() -> names(main).equals(List.of("Le Hameau des Pins"))));
        // A prefix of the zip code is enough.
        search.setText("3832");
        assertTrue(names(main).toString(), AppDriver.waitUntil(() -> names(main).equals(List.of("Saint-Alban-sur-Lac"))));
        // Clearing the search brings the full list back.
        search.setText("");

        // the JavaScript bridge of web pages gives the favourite towns
        AppDriver.open(main, 230);
        WebView web = (WebView) AppDriver.shown(main).requireView().findViewById(fr.zenberel.modules.common.R.id.webView);
        ((AppSwitchJavascriptInterface) shadowOf(web).getJavascriptInterface("lmp_appswitch")).getSelectedAppIds();
        assertEquals("_lmp_appswitch_getSelectedAppIdsCallback([113])", shadowOf(web).getLastEvaluatedJavascript());

        // with a favourite town, the next start opens it without the app switch
        Robolectric.buildActivity(SplashscreenActivity_.class).setup();
        assertTrue(driver.nextStartedActivity(MainActivity_.class) != null);
    }

    /** The first opening of the app switch, no favourite yet: the current town is chosen for the user */
    private MainActivity_ firstOpening() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 190);
        // With no favourite yet, opening source 190 loads the current town and starts a new main
        // screen.
        main = switched();
        // Answering "Non" closes the prompt before the caller goes on.
        AppDriver.click(subscriptionPrompt("Bouray-sur-Juine"), "Non");
        return main;
    }

    /** The prompt to subscribe to the town's notifications */
    private static View subscriptionPrompt(String town) {
        String question = "Voulez-vous recevoir les notifications de " + town + " ?";
        // A showing dialog isn't enough: it must hold this exact question, town name included.
        assertTrue(question, AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(question)));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private MainActivity_ openAppSwitch(MainActivity_ main) {
        AppDriver.open(main, 190);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof AppSwitchFragment && AppDriver.findText(main.getWindow().getDecorView(), "Montvert") != null));
        return main;
    }

    /** The main screen that the town's loading opens */
    private MainActivity_ switched() {
        // Robolectric only records started activities, so the recorded intent is built and set up
        // here.
        return Robolectric.buildActivity(MainActivity_.class, driver.nextStartedActivity(MainActivity_.class)).setup().get();
    }

    private static List<String> names(MainActivity_ main) {
        List<String> texts = AppDriver.texts(main.findViewById(R.id.aroundme_section));
        texts.addAll(AppDriver.texts(main.findViewById(R.id.favorite_section)));
        // The section headings are dropped, leaving only town names: around me first, then
        // favourites.
        texts.removeIf(text -> text.equals("Autour de moi") || text.equals("Mes communes"));
        return texts;
    }
}
