/*
 * Drives the app to check the webcam module: the dashboard widget, reached by scrolling the
 * dashboard's RecyclerView, a source's list of webcams, and a TEXT webcam's picture screen. It
 * also covers the empty list and the error shown when that webcam's token file is missing.
 */
package fr.zenberel.modules.webcam;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.webcam.ui.WebcamImageFragment_;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The webcams of a source, one webcam's picture (a TEXT webcam reads its picture's token first),
 * the flipping dashboard widget, the empty list.
 */
@RunWith(AppTestRunner.class)
public class WebcamTest {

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
    public void widgetListAndATextWebcamsPicture() {
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();

        // the dashboard's webcam widget, further down: the first webcam's name
        AppDriver.waitUntil(() -> AppDriver.findText(screen, "Infos municipales") != null);
        // Climbs from a known dashboard text until its parent is the RecyclerView, which gives the
        // list that holds the widgets.
        View tile = AppDriver.findText(screen, "Infos municipales");
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        RecyclerView dashboard = (RecyclerView) tile.getParent();
        // A RecyclerView binds only items near the visible ones, so the loop scrolls one position
        // at a time. It stops once the webcam's name appears or every item has been tried, and
        // each step waits a bounded 1000 before moving on.
        for (int i = 0; i < dashboard.getAdapter().getItemCount() && AppDriver.findText(screen, "Place de la Mairie") == null; i++) {
            dashboard.scrollToPosition(i);
            AppDriver.waitUntil(() -> AppDriver.findText(screen, "Place de la Mairie") != null, 1000);
        }
        assertNotNull(AppDriver.texts(screen).toString(), AppDriver.findText(screen, "Place de la Mairie"));

        // the list: the three webcams with their update time
        AppDriver.open(main, 350);
        View list = AppDriver.shown(main).getView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(list, "Église Saint-Jacques") != null));
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).containsAll(List.of("Place de la Mairie", "Bords de la Juine")));

        // a TEXT webcam: its picture is …/<token read from …/last>.jpg
        AppDriver.click(main, "Bords de la Juine");
        // All three conditions are needed: the screen is shown before its picture loads, and the
        // picture only loads after the token has been read. A visible error view would mean the
        // token read failed.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof WebcamImageFragment_
                && ((ImageView) AppDriver.shown(main).getView().findViewById(R.id.pictureImage)).getDrawable() != null
                && AppDriver.shown(main).getView().findViewById(R.id.error).getVisibility() != View.VISIBLE));
        assertNotNull(AppDriver.findText(AppDriver.shown(main).getView(), "Bords de la Juine"));
    }

    @Test
    public void anEmptyListShowsTheEmptyState() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 351);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).getView(), "Aucun élément à afficher") != null));
    }

    @Test
    public void aTextWebcamWhoseTokenCantBeReadShowsTheError() throws Exception {
        // Deleting the file that holds the token makes the token read fail, so no picture URL can
        // be built and the screen shows the error text.
        Files.delete(driver.data("images/webcam/viewsurf/juine/last").toPath());
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 350);
        AppDriver.click(main, "Bords de la Juine");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof WebcamImageFragment_
                && AppDriver.findText(AppDriver.shown(main).getView(), "Une erreur est survenue. Veuillez réessayer plus tard.") != null));
    }
}
