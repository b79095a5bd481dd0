/*
 * Opens grouping pages by module id on a fresh app against the fake server and checks their
 * content, their layout and where a tap leads. Module 310 lays its sub-modules out as tiles with a
 * header image, and 311 as rows without one; tapping a sub-module replaces the shown fragment. The
 * last test takes the server down before the first load to reach the error state, then brings it
 * back for the retry.
 */
package fr.zenberel.modules.supermodule;

import static fr.zenberel.app.AppDriver.click;
import static fr.zenberel.app.AppDriver.findText;
import static fr.zenberel.app.AppDriver.shown;
import static fr.zenberel.app.AppDriver.texts;
import static fr.zenberel.app.AppDriver.waitUntil;
import static org.junit.Assert.assertTrue;

import android.view.View;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.jei.ui.JEIFragment;
import fr.zenberel.modules.municipalstaff.ui.MunicipalStaffListFragment;
import fr.zenberel.modules.supermodule.ui.ModuleSuperFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The grouping page (header, description, sub-modules as tiles or as a list) opening a sub-module.
 */
@RunWith(AppTestRunner.class)
public class SuperModuleTest {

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
    public void tilePageShowsItsDescriptionAndSubModulesAndOpensOne() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 310);
        assertTrue(shown(main) instanceof ModuleSuperFragment);
        View page = shown(main).getView();
        // Sub-modules load asynchronously; the page texts are printed on failure.
        assertTrue(texts(page).toString(), waitUntil(() -> findText(page, "Équipe municipale") != null));
        assertTrue(texts(page).toString(), texts(page).containsAll(java.util.Arrays.asList(
                "Retrouvez ici toutes les informations de votre mairie : actualités et équipe municipale.", "Infos municipales")));
        // The header image is shown only on the tile page.
        assertTrue(page.findViewById(R.id.superImage).isShown());

        click(page, "Équipe municipale");
        // Each sub-module opens its own fragment type, here the staff list.
        assertTrue(waitUntil(() -> shown(main) instanceof MunicipalStaffListFragment));
    }

    @Test
    public void listPageShowsTheSubModulesAsRowsAndOpensOne() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 311);
        View page = shown(main).getView();
        assertTrue(texts(page).toString(), waitUntil(() -> findText(page, "Équipe municipale") != null));
        assertTrue(texts(page).toString(), findText(page, "Vie municipale") != null);
        assertTrue(!page.findViewById(R.id.superImage).isShown());

        click(page, "Infos municipales");
        assertTrue(waitUntil(() -> shown(main) instanceof JEIFragment));
    }

    @Test
    public void failedPageShowsTheErrorAndItsRetryReloads() {
        MainActivity_ main = driver.startApp();
        // Down before opening, so the very first load fails.
        driver.server.setDown(true);
        AppDriver.open(main, 310);
        View page = shown(main).getView();
        // The retry label is read from the app's resources rather than written out.
        String retry = main.getString(R.string.retry);
        assertTrue(texts(page).toString(), waitUntil(() -> findText(page, retry) != null));

        // Back up before the tap, so the reload succeeds and fills the page.
        driver.server.setDown(false);
        click(page, retry);
        assertTrue(texts(page).toString(), waitUntil(() -> findText(page, "Équipe municipale") != null));
    }
}
