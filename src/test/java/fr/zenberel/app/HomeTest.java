/*
 * Drives the main screen through the UI. Clicking a dashboard's tab moves the ViewPager, and a
 * refresh picks up configuration edited on the server. Tapping a tile opens its module, and a
 * configuration cut down to one widget shows that module in place of tiles. The notification icon
 * in the toolbar and an entry in the bottom bar each open their module. Views are looked up by
 * class or text, and AppDriver waits until the expected text shows.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import fr.zenberel.app.dashboard.DashboardPagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The main screen: dashboards as tabs and pull-to-refresh, a tile opens its module and a
 * one-widget dashboard embeds it, the bottom and top bars.
 */
@RunWith(AppTestRunner.class)
public class HomeTest {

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
     * Depth-first, pre-order search: the view itself is checked before its children, and the first
     * match wins. Returns null when no view in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dashboardsAreTabsAndPullToRefreshReloadsTheConfiguration() throws Exception {
        MainActivity_ main = driver.startApp();
        assertTrue(AppDriver.shows(main, "Loisirs"));
        AppDriver.click(main, "Loisirs");
        ViewPager pager = find(main.getWindow().getDecorView(), ViewPager.class);
        // Loisirs is the second tab, so the pager's current page is 1.
        assertEquals(1, pager.getCurrentItem());

        // Renames dashboard 11 in the server's configuration only. The app shows the old title
        // until it reloads.
        driver.editConfig(xml -> xml.replace("<i18n id=\"11\" name=\"title\" lang=\"fr\">Infos municipales", "<i18n id=\"11\" name=\"title\" lang=\"fr\">Actualités"));
        HomeFragment home = (HomeFragment) AppDriver.shown(main);
        ((DashboardPagerFragment) home.getChildFragmentManager().findFragmentById(R.id.pager)).onRefresh();
        assertTrue(AppDriver.shows(main, "Actualités"));
    }

    @Test
    public void aTileOpensItsModuleAndAOneWidgetDashboardEmbedsIt() throws Exception {
        MainActivity_ main = driver.startApp();
        View[] screen = {main.getWindow().getDecorView()};
        AppDriver.click(main, "Infos municipales");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(screen[0]).stream().anyMatch(text -> text.contains("conseil municipal aura lieu"))));

        // A new driver gives a fresh start, so the cut-down configuration is the one downloaded.
        // tearDown shuts down this second driver.
        driver.shutdown();
        driver = new AppDriver();
        // The class [1-35-8] removes widgets 11, 12, 13, 15, 16, 17 and 18, which leaves 14. The
        // (?s) greedy match also drops everything from the first sub-dashboard to the last.
        driver.editConfig(xml -> xml.replaceAll("<widget id=\"1[1-35-8]\"[^>]*/>", "").replaceAll("(?s)<sub-dashboard.*</sub-dashboard>", ""));
        main = driver.startApp();
        // the team list itself, not its tile
        assertTrue(AppDriver.shows(main, "Le maire et ses adjoints"));
    }

    @Test
    public void barsOpenTheirModules() {
        MainActivity_ main = driver.startApp();
        View toolbar = main.findViewById(R.id.toolbar);
        View[] icon = new View[1];
        // The array lets the lambda store the icon it finds, since a lambda cannot assign a local
        // variable.
        assertTrue(AppDriver.waitUntil(() -> (icon[0] = toolbar.findViewById(fr.zenberel.modules.notifications.R.id.icon)) != null));
        View holder = icon[0];
        // The icon may not take clicks itself, so the loop climbs to the first clickable ancestor.
        while (!holder.isClickable()) {
            holder = (View) holder.getParent();
        }
        holder.performClick();
        assertTrue(AppDriver.shows(main, "Toutes les notifications"));

        // Going back returns to the main screen so that the bottom bar's Météo entry can be
        // clicked.
        main.onBackPressed();
        AppDriver.click(main, "Météo");
        assertTrue(AppDriver.shows(main, "Journée"));
    }
}
