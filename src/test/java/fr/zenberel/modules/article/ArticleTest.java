/*
 * Drives the whole app under AppTestRunner to check the article module end to end. Each test
 * builds a fresh AppDriver in setUp and shuts it down in tearDown, starts the main activity, opens
 * a source by id, and then asserts on the texts, web view contents and lists on screen. Some tests
 * first rewrite the configuration XML through editConfig or copy stub data files, so these edits
 * come before startApp for the app to read them. Between tests the runner clears the process-wide
 * singletons, so each test starts as a new process would.
 */
package fr.zenberel.modules.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.components.pdf.PDFFragment;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An article of blocks (source 220, article 2201), its contact card, the article dashboard widget;
 * an article with a link (source 221) opens as a PDF.
 */
@RunWith(AppTestRunner.class)
public class ArticleTest {

    /**
     * A new driver for each test, so nothing held by it carries over from one test to the next.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After methods whether the test passed or failed, so the driver is always
        // shut down.
        driver.shutdown();
    }


    /**
     * Reads the HTML that the web view with this id last received through loadDataWithBaseURL, as
     * recorded by its Robolectric shadow.
     */
    private static String html(MainActivity_ main, int webViewId) {
        return shadowOf((WebView) main.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void anArticleShowsItsBlocksAndOneWithALinkOpensAsPdf() {
        MainActivity_ main = driver.startApp();
        // In the stub configuration, source 220 names article 2201; openSource220With below
        // rewrites that same element.
        AppDriver.open(main, 220);
        assertTrue(AppDriver.shows(main, "Accès PMR"));
        // The texts below are all checked against this one snapshot of the window's views, taken
        // after the first text was found.
        List<String> texts = AppDriver.texts(main.getWindow().getDecorView());
        for (String text : new String[]{"Mairie de Bouray-sur-Juine", "Ouverte aujourd'hui", "Fermeture exceptionnelle",
                "La mairie sera fermée le samedi 16 août.", "1 place de la Mairie, 91850 Bouray-sur-Juine",
                "accueil@bouray-sur-juine.fr", "Horaires et dates", "Démarches", "État civil", "Contacts",
                "Accueil de la mairie", "Église Saint-Jacques", "Visite de la mairie", "Photos"}) {
            // The message holds the missing text and the whole list, so a failure shows what was
            // on screen.
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // The schedule and description blocks render HTML in web views, so their content is
        // checked in the data last loaded rather than among the view texts.
        assertTrue(html(main, R.id.schedule).contains("Du lundi au vendredi, et le samedi matin"));
        assertTrue(html(main, R.id.description).contains("inscriptions scolaires"));
        // The procedures block pages through a flipper; only its first child, a web view, is
        // checked.
        WebView firstPage = (WebView) ((ViewGroup) main.findViewById(R.id.flipper)).getChildAt(0);
        assertTrue(shadowOf(firstPage).getLastLoadDataWithBaseURL().data.contains("Actes de naissance"));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.pictures)).getAdapter().getItemCount());

        // Source 221 carries a link, so instead of showing the article's blocks the app shows a
        // PDFFragment; waitUntil polls because the switch is not immediate.
        AppDriver.open(main, 221);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof PDFFragment));
        assertTrue(AppDriver.shows(main, "Bulletin municipal — juin 2025"));
    }

    @Test
    public void aContactOpensItsCardWhosePhoneCalls() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 220);
        // Tapping a contact row opens its card as a dialog; the wait needs the e-mail, the phone
        // number and the address all together in the latest dialog.
        AppDriver.click(main, "Accueil de la mairie");
        assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of(
                "accueil@bouray-sur-juine.fr", "01 69 27 40 00", "1 place de la Mairie, 91850 Bouray-sur-Juine"))));

        AppDriver.clickInDialog("01 69 27 40 00");
        // The phone tap must send an ACTION_DIAL intent whose data keeps the number exactly as
        // written, spaces included.
        Intent call = AppDriver.nextIntent(Intent.ACTION_DIAL);
        assertEquals("01 69 27 40 00", call.getData().getSchemeSpecificPart());
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void theDashboardWidgetShowsTheArticlesItem() throws Exception {
        // Adds renderView="1" to widget 17 of source 220 before the app starts; the qualifier
        // gives a 360 by 1600 dp screen.
        driver.editConfig(xml -> xml.replace("<widget id=\"17\" source=\"220\"", "<widget id=\"17\" source=\"220\" renderView=\"1\""));
        MainActivity_ main = driver.startApp();
        assertTrue(AppDriver.shows(main, "Mairie de Bouray-sur-Juine"));
        assertTrue(AppDriver.shows(main, "Ouverte"));
    }

    /** Starts the app with source 220 naming this article instead of 2201, and opens it */
    private MainActivity_ openSource220With(String articleId) throws Exception {
        // String.replace needs the exact element text; with any other spacing it changes nothing
        // and article 2201 opens again.
        driver.editConfig(xml -> xml.replace("<long name=\"article\" value=\"2201\" />", "<long name=\"article\" value=\"" + articleId + "\" />"));
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 220);
        return main;
    }

    @Test
    public void anUnknownArticleShowsTheErrorStateAndItsRetryLoadsIt() throws Exception {
        // Article 2299 has no stub file yet: the Files.copy below would throw if the target
        // existed.
        MainActivity_ main = openSource220With("2299");
        assertTrue(AppDriver.shows(main, "Une erreur est survenue. Veuillez réessayer plus tard."));
        View content = AppDriver.shown(main).requireView().findViewById(R.id.content);
        // The content container stays hidden while the error state is shown.
        assertEquals(View.GONE, content.getVisibility());

        // Giving 2299 the data of 2201 lets the retry succeed, which shows that Réessayer loads
        // the article again.
        Files.copy(driver.data("article/2201.json").toPath(), driver.data("article/2299.json").toPath());
        AppDriver.click(main, "Réessayer");
        assertTrue(AppDriver.shows(main, "Accès PMR"));
    }

    @Test
    public void anArticleWhosePrestationDataIsOnlyPaymentsShowsItsPricesWithoutAPrestationsBlock() throws Exception {
        MainActivity_ main = openSource220With("2103");
        assertTrue(AppDriver.shows(main, "Tarifs"));
        // Article 2103 has only payment data: its prices show under Tarifs, and no Prestations
        // text is found anywhere in the window.
        assertNull(AppDriver.findText(main.getWindow().getDecorView(), "Prestations"));
    }
}
