/*
 * Tests the main screen's drawer. It checks that entries and sections follow the configuration's
 * order and visibility, and that the search field leads to the server's results, their empty and
 * failed states, and the opening of a result. Each test gets a fresh AppDriver. Windows are marked
 * visible so the drawer actually slides open, and the property is cleared in tear-down. openDrawer
 * and search are the shared steps: search submits through the keyboard's search action and then
 * runs the main looper.
 */
package fr.zenberel.modules.menu;

import static fr.zenberel.app.AppDriver.click;
import static fr.zenberel.app.AppDriver.findText;
import static fr.zenberel.app.AppDriver.shown;
import static fr.zenberel.app.AppDriver.texts;
import static fr.zenberel.app.AppDriver.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.HomeFragment;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.jei.ui.JEIFragment;
import fr.zenberel.modules.menu.search.ui.SearchResultFragment;
import fr.zenberel.modules.municipalstaff.ui.MunicipalStaffListFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The side menu (drawer of the main screen) with the configuration's sections and entries, and
 * its search field opening the server's search results.
 */
@RunWith(AppTestRunner.class)
public class SlidingMenuTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // the app's window is shown, as on a phone (Robolectric's windows aren't, unless told): its drawer slides open
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so the visible-windows setting does not leak into other tests.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        driver.shutdown();
    }

    /** Opens the drawer as the top bar's menu icon does; returns its view once it shows its entries */
    private static View openDrawer(MainActivity_ main) {
        // Source id -1 is how the driver opens the drawer, as the top bar's menu icon does.
        AppDriver.open(main, -1);
        View drawer = main.findViewById(fr.zenberel.app.R.id.nav_drawer_container);
        // The drawer's entries load after it opens, so the test waits for one known entry.
        assertTrue(texts(drawer).toString(), waitUntil(() -> findText(drawer, "Équipe municipale") != null));
        return drawer;
    }

    private static void search(View drawer, String query) {
        EditText field = drawer.findViewById(R.id.searchEditText);
        field.setText(query);
        // The keyboard's search action is what submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the work posted by the submission before the test checks the shown fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerShowsSectionsAndEntriesAndOpensTheTappedOne() {
        MainActivity_ main = driver.startApp();
        View drawer = openDrawer(main);
        List<String> texts = texts(drawer);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Services", "Signaler un problème", "Sortir à Bouray",
                "Mairie", "Infos municipales", "Équipe municipale", "Sondages")));
        // A section title comes before its entries, and sections follow the configuration's order.
        assertTrue(texts.toString(), texts.indexOf("Services") < texts.indexOf("Signaler un problème")
                && texts.indexOf("Signaler un problème") < texts.indexOf("Mairie") && texts.indexOf("Mairie") < texts.indexOf("Équipe municipale"));

        click(drawer, "Équipe municipale");
        assertTrue(waitUntil(() -> shown(main) instanceof MunicipalStaffListFragment));
        // The tapped entry opens the team list, which then loads its people.
        assertTrue(waitUntil(() -> findText(shown(main).getView(), "Claire Martin") != null));
    }

    @Test
    public void searchShowsTheServersResultsAndOpensOne() {
        MainActivity_ main = driver.startApp();
        // the entries holding both words, whatever their case
        search(openDrawer(main), "Juine MAIRIE");
        assertTrue(waitUntil(() -> shown(main) instanceof SearchResultFragment));
        View results = shown(main).getView();
        assertTrue(texts(results).toString(), waitUntil(() -> findText(results, "Mairie de Bouray-sur-Juine") != null));
        // "Lavoir de la Juine" holds only one of the two words, so it is left out.
        assertFalse(texts(results).toString(), texts(results).contains("Lavoir de la Juine"));
        // the toolbar's search field, made again (e.g. as the drawer closes), keeps the server's results
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        // The results are still there after the options menu has been rebuilt.
        assertTrue(texts(results).toString(), texts(results).contains("Actualités de la mairie"));

        click(results, "Actualités de la mairie");
        assertTrue(waitUntil(() -> shown(main) instanceof JEIFragment));
    }

    @Test
    public void emptySearchFieldOpensNothing() {
        MainActivity_ main = driver.startApp();
        View drawer = openDrawer(main);
        // A query made only of spaces is blank, so the home screen stays and the drawer stays
        // open.
        search(drawer, "   ");
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(findText(drawer, "Équipe municipale") != null);
    }

    @Test
    public void searchWithoutResultsShowsTheEmptyStateAndAFailedOneItsRetry() {
        MainActivity_ main = driver.startApp();
        search(openDrawer(main), "piscine");
        assertTrue(waitUntil(() -> shown(main) instanceof SearchResultFragment));
        View results = shown(main).getView();
        // "piscine" matches nothing, so the results fragment shows its empty view.
        assertTrue(texts(results).toString(), waitUntil(() -> results.findViewById(fr.zenberel.modules.common.R.id.empty).isShown()));

        driver.server.setDown(true);
        // Going back from the results lets a second search open a new results screen, this time
        // against a server that is down.
        main.onBackPressed();
        search(openDrawer(main), "mairie");
        View failed = shown(main).getView();
        String retry = main.getString(fr.zenberel.modules.common.R.string.retry);
        assertTrue(texts(failed).toString(), waitUntil(() -> findText(failed, retry) != null));
        driver.server.setDown(false);
        // Retrying with the server back loads the results into the same view.
        click(failed, retry);
        assertTrue(texts(failed).toString(), waitUntil(() -> findText(failed, "Actualités de la mairie") != null));
    }

    @Test
    public void menuListsOnlyVisibleEntriesInOrderAndHidesTheSearchFieldWhenOff() throws Exception {
        // Turns search off, hides the entry of source 240, and moves source 280 from order 7 to
        // order 0.
        driver.editConfig(xml -> xml.replace("<menus search=\"true\">", "<menus search=\"false\">")
                .replace("source=\"240\" color=\"#212121\" selectedColor=\"#1E5AA8\" order=\"2\" visible=\"true\"",
                        "source=\"240\" color=\"#212121\" selectedColor=\"#1E5AA8\" order=\"2\" visible=\"false\"")
                .replace("source=\"280\" color=\"#212121\" selectedColor=\"#1E5AA8\" order=\"7\"",
                        "source=\"280\" color=\"#212121\" selectedColor=\"#1E5AA8\" order=\"0\""));
        MainActivity_ main = driver.startApp();
        View drawer = openDrawer(main);
        List<String> texts = texts(drawer);
        assertFalse(texts.toString(), texts.contains("Signaler un problème"));
        // With order 0, the team entry (source 280) now comes before the Services section.
        assertTrue(texts.toString(), texts.indexOf("Équipe municipale") < texts.indexOf("Services"));
        assertFalse(drawer.findViewById(R.id.searchEditText).isShown());
    }
}
