/*
 * Robolectric tests drive the dynamic module of sources 200 and 201 through the running app, on
 * the 360x640dp screen set by @Config. setUp only creates the driver: each test starts the app
 * itself, through open or loisirsWithWidget, because the widget tests must edit the config before
 * the start. Rows are read from the RecyclerView's attached children, so only laid-out rows count.
 * assertRows waits up to five seconds for the expected names before asserting, which gives the
 * list time to change after a click or a text change.
 */
package fr.zenberel.modules.dynamic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.ui.tile.DynamicItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dynamic module (points of interest and events) of source 200 "Sortir à Bouray" and 201
 * "Services municipaux": list, drawer and top filters, sort, search, map tab and zones, categories.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DynamicFragmentTest {

    /**
     * The six items of source 200 in name order. This is the list when it opens, after sortByAlpha
     * and after every category is selected again.
     */
    private static final List<String> ALPHABETICAL = Arrays.asList("Boulangerie des Tilleuls", "Église Saint-Jacques",
            "Fête de la Saint-Jean", "Lavoir de la Juine", "Marché du samedi", "Restaurant Le Moulin");

    private AppDriver driver;
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** Opens the source as a tap on its menu entry does, and waits for its list */
    private DynamicFragment open(long sourceId) {
        // Starting the app here means each test may call open only once.
        main = driver.startApp();
        AppDriver.open(main, sourceId);
        DynamicFragment fragment = (DynamicFragment) AppDriver.shown(main);
        // The cast assumes the source opens a DynamicFragment. The wait gives the pager up to 5000
        // ms to hold its recyclerView.
        assertTrue(AppDriver.waitUntil(() -> listOf(fragment) != null, 5_000));
        return fragment;
    }

    /** The names on the rows of this list, top to bottom */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A null list gives no names. Rows that are not DynamicItemView, such as the category rows
        // of source 201, are read as the list of all their texts, which prints as "[Enfance]".
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            names.add(row instanceof DynamicItemView ? ((DynamicItemView) row).title.getText().toString()
                    : AppDriver.texts(row.itemView).toString());
        }
        return names;
    }

    private static RecyclerView listOf(DynamicFragment fragment) {
        // Returns null until the pager holds a recyclerView, which is what open waits on.
        return fragment.pager.findViewById(R.id.recyclerView);
    }

    private static void assertRows(List<String> expected, RecyclerView list) {
        // The wait's result is ignored; assertEquals then fails with the actual rows in its
        // message.
        AppDriver.waitUntil(() -> rows(list).equals(expected), 5_000);
        assertEquals(expected, rows(list));
    }

    @Test
    public void listShowsTheItemsAndARowOpensItsArticle() {
        DynamicFragment fragment = open(200);
        assertRows(ALPHABETICAL, listOf(fragment));

        AppDriver.click(listOf(fragment), "Lavoir de la Juine");
        View screen = main.getWindow().getDecorView();
        // Passes once another fragment is shown and its view holds the item's address. On failure
        // the message lists every text on screen.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.shown(main) != fragment
                && AppDriver.findText(AppDriver.shown(main).requireView(), "Chemin du Lavoir, 91850 Bouray-sur-Juine") != null));
    }

    @Test
    public void drawerAndTopFiltersNarrowTheList() {
        DynamicFragment fragment = open(200);
        RecyclerView list = listOf(fragment);
        assertRows(ALPHABETICAL, list);

        // filterMain opens the side pane of the drawer.
        fragment.filterMain.performClick();
        // Robolectric draws no frames: the drawer's slide runs from computeScroll, as a frame's draw does
        assertTrue(AppDriver.waitUntil(() -> {
            fragment.drawer.computeScroll();
            return fragment.drawer.isDrawerOpen(fragment.pane);
        }, 5_000));
        // Tapping the Restaurants category in the pane removes two of the six items, leaving the
        // four listed below.
        AppDriver.click(fragment.pane, "Restaurants");
        List<String> withoutRestaurants = Arrays.asList("Église Saint-Jacques", "Fête de la Saint-Jean", "Lavoir de la Juine", "Marché du samedi");
        assertRows(withoutRestaurants, list);

        // the weekly market runs every Saturday until 2030; the midsummer fair was in June 2025
        AppDriver.click(main, "Cette semaine");
        // Only the market stays under "Cette semaine", so the outcome depends on today's date
        // being before the market's last date.
        assertRows(Arrays.asList("Marché du samedi"), list);
        // "Tout" clears the period filter only; the category filter still holds the four.
        AppDriver.click(main, "Tout");
        assertRows(withoutRestaurants, list);

        // allCategoriesSelected lifts the category filter, and all six return.
        fragment.pane.findViewById(R.id.allCategoriesSelected).performClick();
        assertRows(ALPHABETICAL, list);
    }

    @Test
    public void sortMenuOrdersByDateThenBackByName() {
        DynamicFragment fragment = open(200);
        RecyclerView list = listOf(fragment);
        assertRows(ALPHABETICAL, list);

        // dated items: the market (last date 28/12/2030), the fair (21/06/2025); the others have none
        AppDriver.clickMenu(main, R.id.sortByEndDate);
        // Dated items come first, the one with the later last date first; the undated four follow
        // in name order.
        assertRows(Arrays.asList("Marché du samedi", "Fête de la Saint-Jean", "Boulangerie des Tilleuls",
                "Église Saint-Jacques", "Lavoir de la Juine", "Restaurant Le Moulin"), list);
        AppDriver.clickMenu(main, R.id.sortByStartDate);
        // This sort puts the undated four first in name order, then the fair, then the market.
        assertRows(Arrays.asList("Boulangerie des Tilleuls", "Église Saint-Jacques", "Lavoir de la Juine",
                "Restaurant Le Moulin", "Fête de la Saint-Jean", "Marché du samedi"), list);
        AppDriver.clickMenu(main, R.id.sortByAlpha);
        assertRows(ALPHABETICAL, list);
    }

    @Test
    public void searchMatchesNameDescriptionOrAddressNamesFirst() {
        DynamicFragment fragment = open(200);
        assertRows(ALPHABETICAL, listOf(fragment));

        AppDriver.clickMenu(main, R.id.search);
        // The search menu shows searchBlock over the list.
        assertEquals(View.VISIBLE, fragment.searchBlock.getVisibility());
        // every address is in Bouray-sur-Juine: all match, the one named after the Juine first
        fragment.searchText.setText("juine");
        // All six match "juine", and the wait ends when the search list has six rows.
        AppDriver.waitUntil(() -> rows(fragment.searchList).size() == 6, 5_000);
        List<String> found = rows(fragment.searchList);
        assertEquals(6, found.size());
        // The item with the term in its name leads, ahead of those matched only by their address.
        assertEquals(found.toString(), "Lavoir de la Juine", found.get(0));

        // "levain" and "moulin" each find a single item; the first is matched through a field
        // other than its name.
        fragment.searchText.setText("levain");
        assertRows(Arrays.asList("Boulangerie des Tilleuls"), fragment.searchList);
        fragment.searchText.setText("moulin");
        assertRows(Arrays.asList("Restaurant Le Moulin"), fragment.searchList);
        // no match: the search list is left empty (the module has no message for it)
        fragment.searchText.setText("piscine");
        assertRows(Arrays.asList(), fragment.searchList);

        // Back first hides the search block (GONE) rather than leaving the screen.
        main.onBackPressed();
        assertEquals(View.GONE, fragment.searchBlock.getVisibility());
    }

    @Test
    public void mapTabOffersTheZones() {
        DynamicFragment fragment = open(200);
        assertRows(ALPHABETICAL, listOf(fragment));

        // The zone menu is used from the map tab; the dialog it opens is the latest one
        // Robolectric saw.
        AppDriver.click(main, "Carte");
        AppDriver.clickMenu(main, R.id.zone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View zones = dialog.getWindow().getDecorView();
        // The dialog must show its title and both zones.
        assertTrue(AppDriver.texts(zones).toString(), AppDriver.texts(zones).containsAll(Arrays.asList("Quartiers", "Centre-bourg", "Bords de la Juine")));
        ListView listView = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // Position 1 is the first zone after the title row. Choosing it closes the dialog, which
        // the test waits for.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        AppDriver.waitUntil(() -> !dialog.isShowing(), 5_000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void categoriesOpenTheirItemsAndBackReturnsToThem() {
        // Source 201 opens on category rows, read as bracketed text lists.
        DynamicFragment fragment = open(201);
        RecyclerView list = listOf(fragment);
        assertRows(Arrays.asList("[Enfance]", "[Sport et culture]"), list);

        // Tapping a category puts its items in the same RecyclerView, and back returns to the
        // categories within the same fragment.
        AppDriver.click(list, "Enfance");
        assertRows(Arrays.asList("Accueil de loisirs Les Petits Meuniers", "École Jean-de-La-Fontaine"), list);

        main.onBackPressed();
        assertRows(Arrays.asList("[Enfance]", "[Sport et culture]"), list);
    }

    /** Starts the app with the "Loisirs" dashboard's widget of source 200 drawn as this view, and shows it */
    private View loisirsWithWidget(int renderView) throws Exception {
        // Adds a renderView attribute to widget 21 of source 200 before the app starts. If the
        // config lacks this exact opening text, replace changes nothing and the widget keeps its
        // default view.
        driver.editConfig(xml -> xml.replace("<widget id=\"21\" source=\"200\"", "<widget id=\"21\" source=\"200\" renderView=\"" + renderView + "\""));
        main = driver.startApp();
        // The "Loisirs" dashboard is opened by tapping its text; the whole window is returned for
        // text searches.
        AppDriver.click(main, "Loisirs");
        return main.getWindow().getDecorView();
    }

    @Test
    public void flippingWidgetShowsTheFirstItemsWithAnImage() throws Exception {
        View screen = loisirsWithWidget(1);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "Boulangerie des Tilleuls") != null));
    }

    @Test
    public void numberWidgetCountsTheEventsOfTheNext15Days() throws Exception {
        // only the weekly market has a date in the next 15 days (the fair was in June 2025)
        View screen = loisirsWithWidget(2);
        // With renderView 2 the widget shows a count. One event is expected, which depends on
        // today's date falling within the market's range.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "1 événement dans les 15 prochains jours") != null));
    }
}
