/*
 * Checks the viewers an article opens: the image pager, a full-screen photo with pinch zoom, and a
 * video shown as a web page. Setup opens source 220 and waits until the article's content is
 * displayed before each test. loaded tells when a picture view has finished loading, and pinch
 * synthesises a two-finger gesture.
 */
package fr.zenberel.modules.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The viewers an article opens: its pictures in the image pager, a photo full screen with zoom,
 * a video not on YouTube as a web page.
 */
@RunWith(AppTestRunner.class)
public class ViewersTest {

    private AppDriver driver;
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.startApp();
        AppDriver.open(main, 220);
        // Waits for a text from the article's body, so the pictures and links below exist before
        // being clicked.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(main.getWindow().getDecorView(), "Accès PMR") != null));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * A picture counts as loaded once its spinner is gone and an image is set; a null view is
     * treated as not loaded yet.
     */
    private static boolean loaded(View screen) {
        return screen != null && screen.findViewById(R.id.loading).getVisibility() == View.GONE
                && ((TouchImageView) screen.findViewById(R.id.pictureImage)).getDrawable() != null;
    }

    @Test
    public void aPictureOpensThePagerAtItsPhotoWhichShares() {
        RecyclerView pictures = main.findViewById(fr.zenberel.modules.article.R.id.pictures);
        // The second picture is clicked, so the pager opens at index 1 of the article's three.
        pictures.getChildAt(1).performClick();
        Intent intent = driver.nextStartedActivity(ImagesPagerActivity_.class);
        ImagesPagerActivity_ pager = Robolectric.buildActivity(ImagesPagerActivity_.class, intent).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        // Among the pager's fragments, the one for this photo's URL must finish loading. Its
        // neighbours may be created too.
        assertTrue(AppDriver.waitUntil(() -> pager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getString("url").endsWith("images/article/mairie-salle.png"))
                .anyMatch(f -> loaded(f.getView()))));

        AppDriver.clickMenu(pager, R.id.menuShare);
        Intent share = AppDriver.nextIntent(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the picture's full URL on the stub server.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(driver.server.url("images/article/mairie-salle.png")));
    }

    @Test
    public void aPhotoShowsFullScreenAndAPinchZoomsItWithoutTheTopBar() {
        AppDriver.click(main, "La mairie et son jardin");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof FullScreenImageFragment && loaded(AppDriver.shown(main).getView())));
        View topBar = (View) main.findViewById(R.id.toolbar).getParent();
        assertNotNull(AppDriver.findText(topBar, "La mairie et son jardin"));
        TouchImageView image = AppDriver.shown(main).requireView().findViewById(R.id.pictureImage);

        int height = image.getHeight();
        // Spreads the fingers from 200 to 400 pixels apart, doubling the span so the image zooms
        // in.
        pinch(image, 200, 400);
        // the top bar goes, the photo takes its room and keeps its zoom
        assertTrue(AppDriver.waitUntil(() -> topBar.getVisibility() == View.GONE && image.getHeight() > height));
        assertTrue(image.getCurrentZoom() > image.getMinZoom());
        assertEquals(View.GONE, topBar.getVisibility());

        main.onBackPressed();
        assertTrue(AppDriver.waitUntil(() -> topBar.getVisibility() == View.VISIBLE));
        // Back leaves the zoom and brings the top bar back, resetting the zoom to its minimum, but
        // stays on the photo.
        assertEquals(image.getMinZoom(), image.getCurrentZoom(), 0.001f);
        assertTrue(AppDriver.shown(main) instanceof FullScreenImageFragment);
    }

    @Test
    public void aVideoThatIsNotYoutubeOpensAsAWebPage() {
        AppDriver.click(main, "Le marché de Bouray");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof WebViewFragment));
        assertNotNull(AppDriver.findText(main.findViewById(R.id.toolbar), "Le marché de Bouray"));
        WebView page = AppDriver.shown(main).requireView().findViewById(R.id.webView);
        // Waits for the web view to load the video's page address.
        assertTrue(AppDriver.waitUntil(() -> "https://www.dailymotion.com/video/x8bouray".equals(shadowOf(page).getLastLoadedUrl())));
    }

    /** Two fingers on the view's middle moving apart from this distance to that one */
    private static void pinch(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float middle = view.getWidth() / 2f;
        // Two pointers with ids 0 and 1, both marked as fingers.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        for (MotionEvent.PointerProperties finger : fingers) {
            finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // One span per event. With 200 and 400 this gives 200, 200, 300, 400 and 400: the gesture
        // starts flat, then spreads in two moves.
        List<Float> spans = List.of(from, from, from + (to - from) / 2, to, to);
        // The second finger's down and up carry pointer index 1 in the action's index bits, as
        // Android encodes them.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            // Only the first event has a single finger; the second finger lands with the next one.
            int count = i == 0 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int p = 0; p < count; p++) {
                coords[p] = new MotionEvent.PointerCoords();
                // The fingers sit symmetrically about the middle, half a span to each side, so
                // their distance equals the span.
                coords[p].x = middle + (p == 0 ? -1 : 1) * spans.get(i) / 2;
                coords[p].y = y;
                coords[p].pressure = 1;
                coords[p].size = 1;
            }
            // Events are spaced 20 ms apart from the shared down time, so they form one gesture.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, actions[i], count, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
