/*
 * Robolectric tests cover the favourites list of source 265, with the app started fresh in setUp
 * and shut down in tearDown. One test stars the market in source 200's list through its row's
 * favorite view, then opens 265. It expects the market to be listed there, and a tap on it to open
 * an article showing its address. The other opens 265 without starring anything and expects the
 * empty-list message.
 */
package fr.zenberel.modules.favourites.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.dynamic.ui.tile.DynamicItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The favourites module (source 265 "Mes favoris") lists what was starred elsewhere, and opens it.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavoriteListFragmentTest {

    private AppDriver driver;
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.startApp();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Re-reads the shown fragment on each check, so it still works after a tap replaces the
     * fragment.
     */
    private boolean shows(String text) {
        return AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).requireView(), text) != null);
    }

    @Test
    public void aStarredItemIsListedInTheFavouritesAndOpens() {
        // the weekly market: an article with opening hours, kept and read back by the favourites' storage
        AppDriver.open(main, 200);
        // A one-element array lets the lambda keep the found title view, since a lambda cannot
        // assign a local variable.
        View[] title = new View[1];
        assertTrue(AppDriver.waitUntil(() -> (title[0] = AppDriver.findText(AppDriver.shown(main).requireView(), "Marché du samedi")) != null));
        // Assumes the title sits two levels below the list; a deeper layout would break this cast.
        RecyclerView list = (RecyclerView) title[0].getParent().getParent();
        ((DynamicItemView) list.findContainingViewHolder(title[0])).favorite.performClick();

        AppDriver.open(main, 265);
        Fragment favourites = AppDriver.shown(main);
        assertTrue(AppDriver.texts(favourites.requireView()).toString(), shows("Marché du samedi"));

        AppDriver.click(favourites.requireView(), "Marché du samedi");
        // The tap must first replace the favourites fragment; only then is the new screen searched
        // for the address.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) != favourites));
        assertTrue(AppDriver.texts(AppDriver.shown(main).requireView()).toString(), shows("Place de la Mairie, 91850 Bouray-sur-Juine"));
    }

    @Test
    public void noFavouriteShowsTheSourcesMessage() {
        AppDriver.open(main, 265);
        assertTrue(AppDriver.texts(AppDriver.shown(main).requireView()).toString(), shows("Aucun favori pour l'instant"));
    }
}
