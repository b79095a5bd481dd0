package fr.zenberel.modules.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.maps.SupportMapFragment;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The map of an item's point, from its action bar ("Carte" of the link "Plan d'accès à la mairie" of
 * article 2201). Google Play services' map renderer is not on these machines: the test stops at the map
 * fragment that MapActivity adds, before the GoogleMap calls.
 */
@RunWith(AppTestRunner.class)
public class MapActivityTest {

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
    public void theMapButtonOpensTheMapOnTheItemsPoint() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 220);
        AppDriver.click(main, "Plan d'accès à la mairie");
        AppDriver.click(main, "Carte");
        // The map button starts MapActivity_ with only the point, as two double extras.
        Intent intent = driver.nextStartedActivity(MapActivity_.class);
        // The default 0 would fail these checks, so a missing extra does not pass unnoticed.
        assertEquals(48.5921, intent.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(2.3037, intent.getDoubleExtra("longitude", 0), 1e-9);

        // The captured intent is only recorded, so the activity is built by hand from it to check
        // what it shows.
        MapActivity_ map = Robolectric.buildActivity(MapActivity_.class, intent).setup().get();
        assertNotNull(AppDriver.findText(map.findViewById(R.id.toolbar), "Plan d'accès à la mairie"));
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SupportMapFragment);
    }
}
