/*
 * Drives the app against the driver's data to check the YouTube module: the dashboard widget
 * showing a channel's first playlist, the playlists and videos screens, and the error and retry
 * when a channel's file cannot be read. It also checks the static parsing of video ids from URLs,
 * which needs no app.
 */
package fr.zenberel.modules.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.video.ui.VideoYoutubeActivity;
import fr.zenberel.modules.video.ui.VideoYoutubeActivity_;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A YouTube channel's playlists, a playlist's videos, playing one, the video widget.
 */
@RunWith(AppTestRunner.class)
public class VideoTest {

    /**
     * The French text the module shows when loading fails; the tests find it on screen by this
     * exact string.
     */
    private static final String ERROR = "Une erreur est survenue. Veuillez réessayer plus tard.";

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
    public void widgetChannelPlaylistAndPlayingAVideo() {
        MainActivity_ main = driver.startApp();
        View screen = main.getWindow().getDecorView();

        // the widget of the "Loisirs" dashboard: the channel's first playlist
        AppDriver.click(main, "Loisirs");
        // The assert message lists every visible text, so a failure shows what the dashboard held.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.waitUntil(() -> AppDriver.findText(screen, "Conseils municipaux") != null));

        AppDriver.open(main, 360);
        // The playlists must have loaded before one can be clicked, hence the wait on a second
        // playlist's name.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).getView(), "Fêtes et événements") != null));
        AppDriver.click(main, "Conseils municipaux");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).getView(), "Conseil municipal du 10 avril 2025") != null));
        AppDriver.click(main, "Conseil municipal du 12 juin 2025");
        Intent play = driver.nextStartedActivity(VideoYoutubeActivity_.class);
        // The player gets the bare video id in the "videoId" extra, not the video's URL.
        assertEquals("vidConseil0612", play.getStringExtra("videoId"));
    }

    @Test
    public void aPlaylistSourceListsItsVideosAndAFailedChannelRetries() throws Exception {
        File channel = driver.data("socialnetwork/113/youtube/playlists/UCbourayjuine.json");
        File away = new File(channel.getPath() + ".away");
        // Moving the channel's playlists file away makes its request fail. The rename is asserted
        // because, had it failed, the error screen would never appear.
        assertTrue(channel.renameTo(away));
        MainActivity_ main = driver.startApp();

        AppDriver.open(main, 361);
        // This source reads a single playlist, so it still lists its videos with the channel file
        // gone.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).getView(), "Conseil municipal du 12 juin 2025") != null));

        AppDriver.open(main, 360);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).getView(), ERROR) != null));
        // The file is restored before the tap on "Réessayer", so the retried request finds it and
        // the playlists appear.
        assertTrue(away.renameTo(channel));
        AppDriver.click(main, "Réessayer");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(AppDriver.shown(main).getView(), "Fêtes et événements") != null));
    }

    @Test
    public void youtubeIdsAreReadFromTheirUrls() {
        // The id is the v parameter's value, cut at the next "&"; for youtu.be and embed links it
        // is the path part, cut at "?".
        assertEquals("abc-123_x", VideoYoutubeActivity.extractYoutubeIdFromUrl("https://www.youtube.com/watch?v=abc-123_x&t=42"));
        assertEquals("abc", VideoYoutubeActivity.extractYoutubeIdFromUrl("https://youtu.be/abc?si=zz"));
        assertEquals("abc", VideoYoutubeActivity.extractYoutubeIdFromUrl("https://www.youtube.com/embed/abc"));
        assertNull(VideoYoutubeActivity.extractYoutubeIdFromUrl("https://vimeo.com/12345"));
        // Neither a non-YouTube link nor a bare id yields an id: both give null.
        assertNull(VideoYoutubeActivity.extractYoutubeIdFromUrl("vidConseil0612"));
    }
}
