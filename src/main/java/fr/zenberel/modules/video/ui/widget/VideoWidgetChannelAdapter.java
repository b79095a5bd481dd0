/*
 * Starts loading a channel's playlists as soon as it is built, passing itself as the callback so
 * the shared item adapter fills the list when the data arrives.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;

import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Playlist;

/**
 * Flipping widget adapter showing the playlists of a YouTube or Dailymotion channel (thumbnail and title).
 */
public class VideoWidgetChannelAdapter extends VideoWidgetItemAdapter<Playlist> {

    public VideoWidgetChannelAdapter(Context context, FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder,
            String platform, String channelId) {
        super(flippingWidgetView, widgetHolder);
        VideoManager videoManager = new VideoManager();
        // The manager is tied to the widget's source before any request is made.
        videoManager.setSourceId(widgetHolder.getSource().getId());

        // Platform labels are compared exactly; any other value starts no request, so no data
        // arrives.
        if (VideoManager.PLATEFORME_LABEL_YOUTUBE.equals(platform)) {
            videoManager.retrieveYoutubeChannelInfos(channelId, this);
        } else if (VideoManager.PLATEFORME_LABEL_DAILYMOTION.equals(platform)) {
            videoManager.retrieveDailymotionChannelInfos(channelId, this);
        }
    }
}
