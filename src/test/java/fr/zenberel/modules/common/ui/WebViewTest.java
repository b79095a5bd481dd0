/*
 * Robolectric tests drive the web view that source 230 shows, acting through its shadow. setUp
 * starts the app, opens that source and keeps the view's web view. The follow helper then hands
 * requests to that view's WebViewClient, and each test checks what the app does in response: the
 * intents it starts, the fragment it shows or the JavaScript it evaluates. The bridge test calls
 * the object registered under "lmp_common" by reflection, as a page's script would. tearDown shuts
 * the driver down after each test.
 */
package fr.zenberel.modules.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.components.pdf.PDFFragment;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web view of a web page (source 230, pages/infos-pratiques.html): its tel:/mailto: links, its
 * other links (opened in the app as pages or PDFs) and the JavaScript bridge ({@code lmp_common}).
 */
@RunWith(AppTestRunner.class)
public class WebViewTest {

    /**
     * Made fresh for each test; the tests compare loaded URLs against its stub server's url and
     * rootUrl.
     */
    private AppDriver driver;
    private MainActivity_ main;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.startApp();
        AppDriver.open(main, 230);
        // follow always acts on this field, so the link test reassigns it to reach the page opened
        // by a tap.
        webView = AppDriver.shown(main).requireView().findViewById(R.id.webView);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** The page's web view client asked to follow a link of the page */
    private boolean follow(String url, boolean tapped) {
        // Only hasGesture varies between calls: a main-frame GET that is no redirect and has no
        // headers. A true result means the client took the load over; false means the web view
        // loads the URL itself.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return tapped; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        // The client's answer is kept before this wait, which runs with a condition already true
        // and whose result is ignored.
        AppDriver.waitUntil(() -> true);
        return handled;
    }

    @Test
    public void telAndMailtoLinksOpenThePhoneAndTheMailApp() {
        // Checks that setUp reached the right page: the path served by the stub server.
        assertEquals(driver.server.url("pages/infos-pratiques.html"), shadowOf(webView).getLastLoadedUrl());

        assertTrue(follow("tel:0169274000", true));
        // The tapped tel: link is handed on as an ACTION_VIEW intent carrying the same URI as its
        // data; the mailto: link below goes the same way.
        Intent call = AppDriver.nextIntent(Intent.ACTION_VIEW);
        assertEquals("tel:0169274000", call.getDataString());

        assertTrue(follow("mailto:accueil@bouray-sur-juine.fr", true));
        assertEquals("mailto:accueil@bouray-sur-juine.fr", AppDriver.nextIntent(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void tappedLinksOpenInTheAppAsPagesOrPdfsOthersStayInThePage() {
        Fragment page = AppDriver.shown(main);
        // An untapped http link is left to the web view (false). A tapped ftp link is claimed
        // (true), but the shown fragment stays the same, so nothing opens for it.
        assertFalse(follow("https://www.service-public.fr/", false));
        assertTrue(follow("ftp://appli.example/plan.pdf", true));
        assertEquals(page, AppDriver.shown(main));

        // A tapped http link opens a new WebViewFragment that loads exactly that URL.
        assertTrue(follow("https://www.service-public.fr/", true));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof WebViewFragment));
        WebView opened = AppDriver.shown(main).requireView().findViewById(R.id.webView);
        assertEquals("https://www.service-public.fr/", shadowOf(opened).getLastLoadedUrl());

        webView = opened;
        // A .pdf from the server, tapped in the opened page, shows a PDFFragment instead of
        // another web view.
        assertTrue(follow(driver.server.url("documents/bulletin-juin-2025.pdf"), true));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof PDFFragment));
    }

    @Test
    public void theJavascriptBridgeGivesTheAppsInfoAndAddsShortcutsToTheTopBar() throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        // The bridge comes back as a plain Object, so its methods are found by name through
        // reflection.
        Object bridge = shadow.getJavascriptInterface("lmp_common");
        bridge.getClass().getMethod("getInfo").invoke(bridge);
        // getInfo answers by evaluating a callback script rather than by returning a value, so the
        // test waits for any evaluated JavaScript.
        assertTrue(AppDriver.waitUntil(() -> shadow.getLastEvaluatedJavascript() != null));
        String callback = shadow.getLastEvaluatedJavascript();
        assertTrue(callback, callback.startsWith("_lmp_common_getInfoCallback({"));
        // The callback's JSON must carry applicationId 113 and an apiUrl equal to the stub
        // server's root.
        assertTrue(callback, callback.contains("\"applicationId\":113") && callback.contains("\"apiUrl\":\"" + driver.server.rootUrl() + "\""));

        // One shortcut whose data is of type ARTICLE with id 2101. Tapping menu item 0 afterwards
        // opens an ArticleFragment, so the shortcut landed first in the top bar.
        bridge.getClass().getMethod("setNavigationBarRightShortcuts", String.class).invoke(bridge,
                "[{\"title\":\"Église\",\"icon\":\"" + driver.server.url("images/dynamic/eglise.png") + "\",\"data\":{\"type\":\"ARTICLE\",\"id\":2101}}]");
        AppDriver.clickMenu(main, 0);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ArticleFragment));
    }
}
