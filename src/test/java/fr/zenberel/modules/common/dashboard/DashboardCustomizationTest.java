/*
 * Drives the real app through AppDriver to check how a dashboard can be customised and how its
 * tiles are laid out. Each test first edits the served configuration, usually through
 * customisable, then starts the app and works on the screen's views. A tile is found by its title,
 * the grid by its adapter type, and the visible order is rebuilt from view positions. Gestures are
 * synthesised as MotionEvents sent to the grid. Saved orders are checked twice: in the last body
 * posted to TILES_SAVE on the stub server, and after restart, which clears the shared Config but
 * keeps what the app stored on disk.
 */
package fr.zenberel.modules.common.dashboard;

import static fr.zenberel.app.AppDriver.click;
import static fr.zenberel.app.AppDriver.findText;
import static fr.zenberel.app.AppDriver.texts;
import static fr.zenberel.app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.stubs.ZenberelServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A customisable dashboard — edit mode (move, remove), add services, the first-launch choice — and
 * the tile order and size rules of the dashboard grid.
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1100dp")
public class DashboardCustomizationTest {

    /**
     * The stub server's endpoint whose posted bodies lastSentTiles parses for tile references.
     */
    private static final String TILES_SAVE = "mobileuser/dashboard/tiles/save";

    /** The titles of the home dashboard's tiles, and of the one that can be added */
    private static final List<String> TITLES = Arrays.asList("Infos municipales", "Météo", "Vivre à Bouray",
            "Équipe municipale", "Webcams", "Signaler un problème", "La mairie", "Infos pratiques", "Mes favoris");

    /**
     * Some tests shut this driver down and replace it partway through to start the app again with
     * a different configuration.
     */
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
     * The home dashboard made customisable (EDIT), each of its sources allowed one tile, and a service that
     * can be added ("Mes favoris", not on the dashboard at first)
     */
    private void customisable(String dashboardAttributes) throws Exception {
        // The first replace switches the home dashboard to EDIT and appends the caller's extra
        // attributes. The regex then gives each of the nine listed sources maxTiles="1". The last
        // two replaces add a title for id 19 and a widget on source 265 with
        // showOnDashboard="false". That widget is absent at start, so it is what the add screen
        // offers.
        driver.editConfig(xml -> xml
                .replace("customization=\"OFF\" name=\"home\"", "customization=\"EDIT\" name=\"home\" " + dashboardAttributes)
                .replaceAll("<source id=\"(250|340|310|280|350|240|220|230|265)\" ", "<source id=\"$1\" maxTiles=\"1\" ")
                .replace("<i18n id=\"18\" name=\"title\" lang=\"fr\">Infos pratiques</i18n>",
                        "<i18n id=\"18\" name=\"title\" lang=\"fr\">Infos pratiques</i18n><i18n id=\"19\" name=\"title\" lang=\"fr\">Mes favoris</i18n>")
                .replace("<widget id=\"18\" ", "<widget id=\"19\" source=\"265\" title=\"title\" visible=\"true\" showOnDashboard=\"false\" order=\"9\" width=\"6\" height=\"6\" />\n            <widget id=\"18\" "));
    }

    /** The grid of the dashboard shown on this screen (the first one: the home dashboard) */
    private static RecyclerView grid(View screen) {
        // A one-slot array lets the waiting lambda store the grid it found for use after the wait.
        RecyclerView[] grid = new RecyclerView[1];
        // On timeout, the failure message lists every text on the screen, to show what was
        // displayed instead.
        assertTrue(texts(screen).toString(), waitUntil(() -> (grid[0] = findGrid(screen)) != null && grid[0].getChildCount() > 0));
        return grid[0];
    }

    private static RecyclerView findGrid(View view) {
        // The grid is recognised by its adapter type, not by an id. The search is depth-first, so
        // it returns the first dashboard grid in view-tree order.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof WidgetGridAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tile (item of the dashboard grid) showing this title */
    private static View tile(View screen, String title) {
        View[] found = new View[1];
        assertTrue("no tile " + title + ": " + texts(screen), waitUntil(() -> (found[0] = findText(screen, title)) != null));
        View view = found[0];
        // Climbs from the text view up to the direct child of the RecyclerView, which is the whole
        // tile item.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The titles of the tiles as the user sees them: row by row, left to right */
    private static List<String> tiles(View screen) {
        RecyclerView grid = grid(screen);
        // Positions are only final once layout and item animations have finished; reading them
        // earlier could return old places.
        waitUntil(() -> !grid.isLayoutRequested() && !grid.isAnimating());
        List<View> children = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            children.add(grid.getChildAt(i));
        }
        // Sorting by top, then left, gives reading order. Example: two half-width tiles with the
        // same top are ordered by their left edge.
        children.sort(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
        List<String> titles = new ArrayList<>();
        for (View child : children) {
            // a tile's title, or "+" for the add button
            titles.add(texts(child).stream().filter(TITLES::contains).findFirst().orElse("+"));
        }
        return titles;
    }

    /** Drags a tile with a finger onto the left part of another one */
    private static void drag(View from, View to) {
        // Coordinates are computed from the views' left and top, which are relative to this grid,
        // so events are sent to the grid itself.
        RecyclerView grid = (RecyclerView) from.getParent();
        long down = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // Dropping on a quarter of the target's width, rather than its centre, puts the dragged
        // tile before the target.
        float toX = to.getLeft() + to.getWidth() / 4f;
        float toY = to.getTop() + to.getHeight() / 2f;
        touch(grid, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            // Ten evenly spaced moves. For example, step 5 sits halfway between the start and the
            // drop point, so the drag passes over the tiles in between.
            touch(grid, down, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y + (toY - y) * step / 10);
        }
        touch(grid, down, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void touch(RecyclerView grid, long down, int action, float x, float y) {
        // All events of one gesture share the same down time, as Android expects within a single
        // touch sequence.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
        // Lets the grid lay out again after each event, so the next move lands on up-to-date tile
        // positions.
        waitUntil(() -> !grid.isLayoutRequested());
    }

    /** Waits for the dashboard's tiles (their references) to reach the server in this order */
    private void assertSent(String... tileReferences) {
        // The result of waitUntil is ignored; the assertEquals after it is what fails, and it
        // shows the expected and actual lists.
        waitUntil(() -> lastSentTiles().equals(Arrays.asList(tileReferences)));
        assertEquals(Arrays.asList(tileReferences), lastSentTiles());
    }

    private List<String> lastSentTiles() {
        List<ZenberelServer.Post> posts = driver.server.posts(TILES_SAVE);
        List<String> references = new ArrayList<>();
        // Only the most recent post counts. With no post at all, it matches against an empty
        // string and so returns an empty list.
        Matcher reference = Pattern.compile("\"tileReference\":\"(\\d+)\"").matcher(posts.isEmpty() ? "" : posts.get(posts.size() - 1).body);
        while (reference.find()) {
            references.add(reference.group(1));
        }
        return references;
    }

    /** A new process (nothing loaded, what the app saved on disk kept), the app started again */
    private MainActivity_ restart() {
        // Clearing the shared Config and reinitialising CacheManager drops everything held in
        // memory. Data stored on disk stays, as in a new process.
        Config.setInstance(null);
        CacheManager.init(RuntimeEnvironment.getApplication());
        return driver.startApp();
    }

    @Test
    public void editModeMovesAndRemovesTilesAndTheOrderIsKeptAndSent() throws Exception {
        customisable("");
        // no town to choose at the second start (the app switch step)
        driver.editConfig(xml -> xml.replaceAll("(?s)<source id=\"190\".*?</source>", ""));
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();
        // Only the first eight are compared, because the add button follows them.
        assertEquals(Arrays.asList("Infos municipales", "Météo", "Vivre à Bouray", "Équipe municipale", "Webcams",
                "Signaler un problème", "La mairie", "Infos pratiques"), tiles(screen).subList(0, 8));

        // The long press starts edit mode, shown by the "Valider" button appearing.
        tile(screen, "Vivre à Bouray").performLongClick();
        assertNotNull(findText(screen, "Valider"));
        drag(tile(screen, "Vivre à Bouray"), tile(screen, "Météo"));
        assertEquals("Vivre à Bouray", tiles(screen).get(1));
        // In EDIT mode the tile's button removes it.
        tile(screen, "Équipe municipale").findViewById(R.id.button).performClick();
        click(main, "Valider");

        // Équipe municipale is gone and Vivre à Bouray now sits before Météo. The add button
        // remains last.
        List<String> edited = Arrays.asList("Infos municipales", "Vivre à Bouray", "Météo", "Webcams",
                "Signaler un problème", "La mairie", "Infos pratiques", "+");
        assertEquals(edited, tiles(screen));
        // The references are the sources' ids: 280 (Équipe municipale) is missing and 310 now
        // comes before 340.
        assertSent("250", "310", "340", "350", "240", "220", "230");

        // The same order after restart shows that it was stored, not only shown.
        assertEquals(edited, tiles(restart().getWindow().getDecorView()));
    }

    /** Taps the dashboard's add button (its last tile); returns the intent of the add services screen */
    private Intent tapAdd(MainActivity_ main) {
        RecyclerView grid = grid(main.getWindow().getDecorView());
        // The add button is the adapter's last position.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        return driver.nextStartedActivity(DashboardAppendActivity.class);
    }

    @Test
    public void anAddedServiceAppearsAsATile() throws Exception {
        customisable("");
        MainActivity_ main = driver.startApp();
        Intent add = tapAdd(main);
        DashboardAppendActivity services = Robolectric.buildActivity(DashboardAppendActivity.class, add).setup().get();
        View list = services.getWindow().getDecorView();
        // only the services not on the dashboard yet
        assertEquals(Arrays.asList("Mes favoris"), tiles(list));

        tile(list, "Mes favoris").performClick();
        assertEquals("Service ajouté à l'accueil", ShadowToast.getTextOfLatestToast());
        services.onBackPressed();
        // The screen's result is delivered to the main activity by hand, with the same intent that
        // started it.
        shadowOf(main).receiveResult(add, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());

        // the last one of its source: no add button any more
        assertEquals(Arrays.asList("Infos municipales", "Météo", "Vivre à Bouray", "Équipe municipale", "Webcams",
                "Signaler un problème", "La mairie", "Infos pratiques", "Mes favoris"), tiles(main.getWindow().getDecorView()));
        // With its widget shown, source 265's one allowed tile is used, so nothing is left to add
        // and no "+" follows.
        assertSent("250", "340", "310", "280", "350", "240", "220", "230", "265");
    }

    @Test
    public void firstLaunchLetsTheUserChooseTheServices() throws Exception {
        customisable("customizableOnFirstLaunch=\"true\"");
        // With customizableOnFirstLaunch, the splash screen opens the service choice before the
        // main screen.
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        Intent choice = driver.nextStartedActivity(DashboardAppendActivity.class);
        DashboardAppendActivity services = Robolectric.buildActivity(DashboardAppendActivity.class, choice).setup().get();
        View screen = services.getWindow().getDecorView();
        assertNotNull(findText(screen, "Maintenez un service appuyé puis faites-le glisser pour le déplacer."));
        // the dashboard's services (chosen), then the others
        assertEquals(Arrays.asList("Infos municipales", "Météo", "Vivre à Bouray", "Équipe municipale", "Webcams",
                "Signaler un problème", "La mairie", "Infos pratiques", "Mes favoris"), tiles(screen));

        // A tap toggles a service: Webcams, chosen at first, is unchosen, and Mes favoris is
        // chosen.
        tile(screen, "Webcams").performClick();
        tile(screen, "Mes favoris").performClick();
        AppDriver.clickMenu(services, R.id.validate);
        shadowOf(splash).receiveResult(choice, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());

        // The main screen is started from the intent the splash screen issued once the choice came
        // back.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, driver.nextStartedActivity(MainActivity_.class)).setup().get();
        // Webcams is gone and Mes favoris joined. The "+" appears because Webcams can now be added
        // back.
        assertEquals(Arrays.asList("Infos municipales", "Météo", "Vivre à Bouray", "Équipe municipale",
                "Signaler un problème", "La mairie", "Infos pratiques", "Mes favoris", "+"), tiles(main.getWindow().getDecorView()));
    }

    @Test
    public void aNonRemovableTileCannotBeRemoved() throws Exception {
        customisable("");
        // Widget 12 is the weather tile; only its removable attribute changes.
        driver.editConfig(xml -> xml.replaceFirst("(<widget id=\"12\"[^>]*)removable=\"true\"", "$1removable=\"false\""));
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();
        tile(screen, "Vivre à Bouray").performLongClick();

        // In edit mode, the non-removable tile hides its button while a removable one keeps it.
        assertEquals(View.GONE, tile(screen, "Météo").findViewById(R.id.button).getVisibility());
        assertEquals(View.VISIBLE, tile(screen, "Vivre à Bouray").findViewById(R.id.button).getVisibility());
    }

    @Test
    public void longPressOpensOnlyTheEditingTheDashboardAllows() throws Exception {
        // not customisable: a long press changes nothing
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();
        tile(screen, "Vivre à Bouray").performLongClick();
        assertNull(findText(screen, "Valider"));
        assertEquals(View.GONE, tile(screen, "Météo").findViewById(R.id.button).getVisibility());

        // MOVE: tiles move (their button is a handle, not a delete), the order is kept, nothing is added
        driver.shutdown();
        driver = new AppDriver();
        driver.editConfig(xml -> xml.replace("customization=\"OFF\" name=\"home\"", "customization=\"MOVE\" name=\"home\"")
                .replaceAll("(?s)<source id=\"190\".*?</source>", ""));
        main = driver.startApp();
        screen = main.getWindow().getDecorView();
        tile(screen, "Vivre à Bouray").performLongClick();
        // In MOVE mode the button is a handle, so tapping it leaves Météo in place, as the order
        // checked below shows.
        tile(screen, "Météo").findViewById(R.id.button).performClick();
        drag(tile(screen, "Vivre à Bouray"), tile(screen, "Météo"));
        click(main, "Valider");
        List<String> moved = Arrays.asList("Infos municipales", "Vivre à Bouray", "Météo", "Équipe municipale", "Webcams",
                "Signaler un problème", "La mairie", "Infos pratiques");
        assertEquals(moved, tiles(screen));
        assertEquals(moved, tiles(restart().getWindow().getDecorView()));
    }

    @Test
    public void tilesAreSizedOnATwelveColumnGridTwiceAsWideInLandscape() throws Exception {
        // Four units of padding on the home dashboard.
        driver.editConfig(xml -> xml.replace("name=\"home\"", "name=\"home\" padding=\"4\""));
        View screen = driver.startApp().getWindow().getDecorView();
        View full = tile(screen, "Infos municipales");
        View half = tile(screen, "Météo");
        View next = tile(screen, "Vivre à Bouray");
        // The grid's row is its width minus the padding on both sides, and each tile loses its own
        // margins on both sides. Example: a grid 1000 wide gives a row of 992, a full tile of 984
        // and a half tile of about 488.
        int row = grid(screen).getWidth() - 2 * 4;
        assertEquals(row - 2 * 4, full.getWidth());
        assertEquals(row / 2 - 2 * 4, half.getWidth(), 1);
        // Half tiles are square within two pixels, and a full-width tile keeps the same height.
        assertEquals(half.getWidth(), half.getHeight(), 2);
        assertEquals(full.getHeight(), half.getHeight());
        // Vivre à Bouray shares Météo's row, so two half tiles fill one row.
        assertEquals(half.getTop(), next.getTop());

        // landscape: 24 columns; the full width tile keeps the whole row, the others take a quarter of it
        driver.shutdown();
        driver = new AppDriver();
        // The qualifiers are set before the new app starts. The new driver's configuration has no
        // padding, so widths are compared with the whole grid.
        RuntimeEnvironment.setQualifiers("w1400dp-h1000dp-land");
        screen = driver.startApp().getWindow().getDecorView();
        full = tile(screen, "Infos municipales");
        half = tile(screen, "Météo");
        View last = tile(screen, "Webcams");
        row = grid(screen).getWidth();
        assertEquals(row, full.getWidth());
        assertEquals(row / 4, half.getWidth(), 1);
        assertEquals(half.getWidth(), half.getHeight(), 2);
        // A full-width tile is twice as tall as a quarter-width one here, against equal heights in
        // portrait.
        assertEquals(2 * half.getHeight(), full.getHeight(), 2);
        // Webcams on Météo's row means four quarter tiles share that row.
        assertEquals(half.getTop(), last.getTop());
    }

    @Test
    public void aHalfRowIsFilledByTheNextTileThatFits() throws Exception {
        // the weather tile first: the full width tile comes after it, then a half row would stay empty
        driver.editConfig(xml -> xml.replaceFirst("(<widget id=\"12\"[^>]*)order=\"2\"", "$1order=\"0\""));
        View screen = driver.startApp().getWindow().getDecorView();
        assertEquals(Arrays.asList("Météo", "Vivre à Bouray", "Infos municipales", "Équipe municipale", "Webcams"),
                tiles(screen).subList(0, 5));
        assertEquals(tile(screen, "Météo").getTop(), tile(screen, "Vivre à Bouray").getTop());
    }

    @Test
    public void aServiceAddedAloneClosesTheList() throws Exception {
        // With addServiceSingular, choosing one service ends the add screen.
        customisable("addServiceSingular=\"true\"");
        MainActivity_ main = driver.startApp();

        Intent add = tapAdd(main);
        DashboardAppendActivity services = Robolectric.buildActivity(DashboardAppendActivity.class, add).setup().get();
        tile(services.getWindow().getDecorView(), "Mes favoris").performClick();
        assertTrue(services.isFinishing());
        shadowOf(main).receiveResult(add, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());
        List<String> tiles = tiles(main.getWindow().getDecorView());
        // The added service becomes the last tile.
        assertEquals("Mes favoris", tiles.get(tiles.size() - 1));
    }
}
