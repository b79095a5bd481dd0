package fr.zenberel.modules.classicsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The web module, a page (source 230) or an offline HTML zip (source 231, GET moduleweb/231,
 * unzipped in the cache, its index.html loaded).
 */
@RunWith(AppTestRunner.class)
public class WebModuleTest {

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
     * Looks only inside the currently shown fragment's view, so views of earlier screens are never
     * matched.
     */
    private static View view(MainActivity_ main, int id) {
        return AppDriver.shown(main).requireView().findViewById(id);
    }

    @Test
    public void aWebSourceLoadsItsPageAndAZipSourceItsUnzippedIndex() throws Exception {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 230);
        assertEquals(driver.server.url("pages/infos-pratiques.html"), shadowOf((WebView) view(main, R.id.webView)).getLastLoadedUrl());
        assertTrue(AppDriver.findText(main.getWindow().getDecorView(), "Infos pratiques") != null);

        AppDriver.open(main, 231);
        WebView webView = (WebView) view(main, R.id.webView);
        // The zip download and unpacking finish asynchronously, so the test waits for a loaded URL
        // before reading it.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null));
        String index = shadowOf(webView).getLastLoadedUrl();
        assertTrue(index, index.startsWith("file://") && index.endsWith("/zips/guide-patrimoine/index.html"));
        String html = new String(Files.readAllBytes(new File(index.substring(7)).toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Guide du patrimoine de Bouray-sur-Juine"));
        // A sibling page on disk proves the whole archive was unpacked, not just the index.
        assertTrue(new File(index.substring(7)).getParentFile().toPath().resolve("eglise.html").toFile().isFile());
        // getParent returns a ViewParent, so the instanceof check comes before the cast. The
        // progress bar's container must end up GONE.
        assertTrue(AppDriver.waitUntil(() -> view(main, R.id.progressBar).getParent() instanceof View
                && ((View) view(main, R.id.progressBar).getParent()).getVisibility() == View.GONE));
    }

    @Test
    public void aZipTheServerLacksOrASourceWithoutUrlShowsTheError() throws Exception {
        assertTrue(driver.data("moduleweb/231.zip").delete());
        // Removes the url message element so source 230 has no URL; the string must match the
        // configuration exactly or nothing is removed.
        driver.editConfig(xml -> xml.replace("<message name=\"url\"><string name=\"fr\" value=\"https://appli.example/api/pages/infos-pratiques.html\" /></message>", ""));
        MainActivity_ main = driver.startApp();

        AppDriver.open(main, 231);
        assertTrue(AppDriver.waitUntil(() -> view(main, R.id.errorView).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view(main, R.id.webView).getVisibility());

        AppDriver.open(main, 230);
        // Asserted at once, without waiting: with no URL the error is shown on opening.
        assertEquals(View.VISIBLE, view(main, R.id.errorView).getVisibility());
        assertEquals(View.GONE, view(main, R.id.webView).getVisibility());
    }
}
