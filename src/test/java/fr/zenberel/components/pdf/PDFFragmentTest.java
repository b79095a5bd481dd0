/*
 * Checks the PDF viewer opened from source 221 against the stub server. A successful download must
 * show the document and offer a share intent. If the document file is moved away from the stub's
 * data, the error view must show until the file is put back and Retry is clicked. state polls
 * until the shown fragment is the PDF viewer and the given child view is visible.
 */
package fr.zenberel.components.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The PDF viewer (the article with a link, source 221): the document's bytes from GET @Url, its
 * share entry; a document the server lacks shows the error and its retry.
 */
@RunWith(AppTestRunner.class)
public class PDFFragmentTest {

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
     * Both conditions are polled together because the fragment swap and the download finish
     * asynchronously.
     */
    private static boolean state(MainActivity_ main, int id) {
        return AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof PDFFragment
                && AppDriver.shown(main).requireView().findViewById(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPdfIsDownloadedAndSharesItsLink() {
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 221);
        assertTrue(state(main, R.id.pdf_data));
        // Once the data is shown, the loading layout must be hidden, not just covered.
        assertEquals(View.GONE, AppDriver.shown(main).requireView().findViewById(R.id.loading_layout).getVisibility());

        AppDriver.clickMenu(main, R.id.menu_share);
        // The share goes through a chooser; the actual send intent is carried in its EXTRA_INTENT.
        Intent share = AppDriver.nextIntent(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text must start with the title, a blank line, then the document's URL on the stub
        // server.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Bulletin municipal — juin 2025\n\n"
                + driver.server.url("documents/bulletin-juin-2025.pdf")));
    }

    @Test
    public void aMissingPdfShowsTheErrorAndItsRetryLoadsIt() {
        File pdf = driver.data("documents/bulletin-juin-2025.pdf");
        File aside = driver.data("documents/aside");
        // renameTo returns false on failure, so the assert guarantees the server really lacks the
        // file.
        assertTrue(pdf.renameTo(aside));
        MainActivity_ main = driver.startApp();
        AppDriver.open(main, 221);
        assertTrue(state(main, R.id.error));

        // Restored before the retry, so the second request finds the document.
        assertTrue(aside.renameTo(pdf));
        AppDriver.click(main, "Réessayer");
        assertTrue(state(main, R.id.pdf_data));
    }
}
