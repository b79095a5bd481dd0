/*
 * Shows one YouTube video full screen, with a white back arrow in the toolbar that closes the
 * screen. The subclass fills the videoId field from the intent, binds the views, then calls
 * afterViews. afterViews reduces a full URL to its video id, starts the player with YouTube's own
 * controls off, and puts a trimmed library UI in their place once the player is ready. In kiosk
 * mode, player state changes start or stop the inherited idle timer, and a finished video is
 * rewound and paused.
 */
package fr.zenberel.modules.video.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.video.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoYoutubeActivity extends AbstractActivity {

    private static final Pattern YOUTUBE_ID_PATTERN = Pattern.compile("^.*(?:(?:youtu\\.be/|v/|vi/|u/\\w/|embed/)|(?:(?:watch)?\\?v(i)?=|&v(i)?=))([^#&?]*).*");

    Toolbar toolbar;

    YouTubePlayerView videoPlayer;

    String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set here, and the layout is inflated after this method returns, so the
        // views are built with it.
        setTheme(R.style.YouTubeTheme);
    }

    void afterViews() {
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_left, null), Color.WHITE));
        toolbar.setNavigationOnClickListener(view -> finish());

        // The player view observes the activity lifecycle, so the player follows the screen's
        // start, stop and destroy.
        getLifecycle().addObserver(this.videoPlayer);

        // The extra may hold a full YouTube URL; keep only its video id when one is found
        String youtubeId = extractYoutubeIdFromUrl(videoId);
        if (StringUtils.hasLength(youtubeId)) {
            videoId = youtubeId;
        }

        // controls(0) hides YouTube's native controls, because the custom UI set in onReady
        // replaces them.
        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder()
            .controls(0)
            .rel(0)
            .build();
        // Automatic initialization is turned off so the player is initialized just below, with the
        // options built above.
        this.videoPlayer.setEnableAutomaticInitialization(false);
        this.videoPlayer.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                DefaultPlayerUiController playerUiController = new DefaultPlayerUiController(VideoYoutubeActivity.this.videoPlayer, youTubePlayer);
                playerUiController.showFullscreenButton(false);
                playerUiController.showYouTubeButton(false);
                playerUiController.showBufferingProgress(false);

                VideoYoutubeActivity.this.videoPlayer.setCustomPlayerUi(playerUiController.getRootView());

                // Loading waits until the player reports ready, and playback starts at second 0.
                youTubePlayer.loadVideo(videoId, 0);
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {
                super.onStateChange(youTubePlayer, playerState);

                // Outside kiosk mode, state changes do nothing beyond the default listener.
                if (ClientConfig.getInstance().isKiosk()) {
                    switch (playerState) {
                        case UNKNOWN:
                        case UNSTARTED:
                        case ENDED:
                        case PAUSED:
                        case BUFFERING:
                        case VIDEO_CUED:
                            startIdleTimer();
                            break;
                        case PLAYING:
                            cancelIdleTimer();
                            break;
                    }
                    // A finished video is rewound and paused, so the player is left on its first
                    // frame.
                    if (playerState == PlayerConstants.PlayerState.ENDED) {
                        youTubePlayer.seekTo(0);
                        youTubePlayer.pause();
                    }
                }
            }
        }, iFramePlayerOptions);
    }

    /**
     * Returns null when the whole string does not match, for example a bare id such as "abc123".
     * The caller then keeps its input unchanged.
     */
    public static String extractYoutubeIdFromUrl(String youtubeUrl) {
        Matcher matcher = YOUTUBE_ID_PATTERN.matcher(youtubeUrl);
        if (matcher.matches()) {
            return matcher.group(matcher.groupCount());
        }
        return null;
    }
}
