/*
 * Checks the buttons an item shows: the article's call, go-to and share actions, and the favourite
 * and go-to actions of a link. Each action is triggered by its visible label, and the test reads
 * back the intent it fired. Setup starts the app and opens source 220 for every test.
 */
package fr.zenberel.modules.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.model.item.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * An item's action bar: the article's call, go-to and share (article 2201's header), and the
 * favourite and go-to of a link's button bar (its "Plan d'accès à la mairie").
 */
@RunWith(AppTestRunner.class)
public class ItemActionBarTest {

    private AppDriver driver;
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.startApp();
        // Source 220 carries article 2201 as its argument, so every test starts on that article.
        AppDriver.open(main, 220);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void theArticlesActionsCallNavigateAndShareItsData() {
        AppDriver.click(main, "Appeler");
        // A dial intent's data is a tel URI; its scheme-specific part is the number alone.
        assertEquals("01 69 27 40 00", AppDriver.nextIntent(Intent.ACTION_DIAL).getData().getSchemeSpecificPart());

        AppDriver.click(main, "Y aller");
        // The geo URI carries the coordinates and a URL-encoded label, with spaces written as "+".
        assertEquals("geo:0,0?q=48.5921,2.3037(Mairie+de+Bouray-sur-Juine)", AppDriver.nextIntent(Intent.ACTION_VIEW).getDataString());

        AppDriver.click(main, "Partager");
        // Sharing goes through a chooser, and the ACTION_SEND intent is wrapped in its
        // EXTRA_INTENT.
        Intent share = AppDriver.nextIntent(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Mairie de Bouray-sur-Juine\n\nLa mairie vous accueille pour l'état civil"));
    }

    @Test
    public void aLinksFavouriteTogglesAndItsGoToNavigates() {
        // The favourite button's label flips between adding and removing, so the clicks alternate
        // the two texts.
        AppDriver.click(main, "Plan d'accès à la mairie");
        AppDriver.click(main, "Ajouter aux favoris");
        AppDriver.click(main, "Retirer des favoris");
        assertEquals(0, FavoriteManager.getFavorites().size());
        AppDriver.click(main, "Ajouter aux favoris");
        assertEquals(2203, ((Network) FavoriteManager.getFavorites().get(0)).getId());

        AppDriver.click(main, "Y aller");
        // Accents and the apostrophe in the label are percent-encoded as UTF-8 in the URI.
        assertEquals("geo:0,0?q=48.5921,2.3037(Plan+d%27acc%C3%A8s+%C3%A0+la+mairie)", AppDriver.nextIntent(Intent.ACTION_VIEW).getDataString());
    }
}
