package fr.zenberel.modules.video.ui.widget;

import android.content.Context;

import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Video;

/**
 * Flipping widget adapter showing the videos of a YouTube or Dailymotion playlist (thumbnail and title).
 */
public class VideoWidgetPlaylistsAdapter extends VideoWidgetItemAdapter<Video> {

    /**
     * Loading starts in the constructor, and this adapter is passed to the manager as the callback
     * of the playlist request.
     */
    public VideoWidgetPlaylistsAdapter(Context context, FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder,
            String platform, String playlistId) {
        super(flippingWidgetView, widgetHolder);
        VideoManager videoManager = new VideoManager();
        videoManager.setSourceId(widgetHolder.getSource().getId());

        // Platform labels are compared exactly. Any other value, or null, requests nothing.
        if (VideoManager.PLATEFORME_LABEL_YOUTUBE.equals(platform)) {
            videoManager.retrieveYoutubePlaylistInfos(playlistId, this);
        } else if (VideoManager.PLATEFORME_LABEL_DAILYMOTION.equals(platform)) {
            videoManager.retrieveDailymotionPlaylistInfos(playlistId, this);
        }
    }
}
