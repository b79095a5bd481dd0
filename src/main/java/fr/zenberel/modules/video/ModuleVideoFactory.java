/*
 * Module factory for video content. A Source holding a channelId produces channel views and any
 * other Source produces playlist views, both for the full-screen fragment and for the flipping
 * widget, with the platform value passed along either way. startModule opens a single Video item:
 * it uses the YouTube player activity when a YouTube id can be extracted from the URL, and a web
 * config otherwise.
 */
package fr.zenberel.modules.video;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Video;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.ui.ChannelFragment_;
import fr.zenberel.modules.video.ui.PlaylistFragment_;
import fr.zenberel.modules.video.ui.VideoYoutubeActivity;
import fr.zenberel.modules.video.ui.VideoYoutubeActivity_;
import fr.zenberel.modules.video.ui.widget.VideoWidgetChannelAdapter;
import fr.zenberel.modules.video.ui.widget.VideoWidgetPlaylistsAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleVideoFactory extends BaseModuleFactory {

    /**
     * These keys are read from the Source, so their spelling must match the keys the Source
     * carries.
     */
    private static final String PLATFORM_NAME = "plateform";
    private static final String CHANNEL_ID = "channelId";
    private static final String PLAYLIST_ID = "playlistId";

    @Override
    public ModuleType getType() {
        return ModuleType.VIDEO;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // The presence of channelId wins: a source with both keys is treated as a channel and its
        // playlistId is ignored.
        if (source.contains(CHANNEL_ID)) {
            return ChannelFragment_.builder()
                    .platform(source.getString(PLATFORM_NAME))
                    .channelId(source.getString(CHANNEL_ID));
        }
        // This is the fallback for every other source, built with the getString result for
        // playlistId even when that key is absent.
        return PlaylistFragment_.builder()
                .platform(source.getString(PLATFORM_NAME))
                .playlistId(source.getString(PLAYLIST_ID));
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(WidgetHolder holder, ViewGroup view) {
        Source source = holder.getSource();

        FlippingWidgetView widget = new FlippingWidgetView(view, holder);
        // Same channel-first rule as buildFragmentBuilder, so a module's widget and fragment show
        // the same kind of list.
        if (source.contains(CHANNEL_ID)) {
            widget.setAdapter(new VideoWidgetChannelAdapter(view.getContext(),
                                                            widget,
                                                            holder,
                                                            source.getString(PLATFORM_NAME),
                                                            source.getString(CHANNEL_ID)));
        } else {
            widget.setAdapter(new VideoWidgetPlaylistsAdapter(view.getContext(),
                                                              widget,
                                                              holder,
                                                              source.getString(PLATFORM_NAME),
                                                              source.getString(PLAYLIST_ID)));

        }
        return widget;
    }

    @Override
    public Object startModule(Context context, BaseItem item, Action action) {
        // null means this factory opens nothing for the item, as for non-Video items or videos
        // with an empty URL.
        if (!(item instanceof Video)) {
            return null;
        }
        Video video = (Video) item;
        if (!StringUtils.hasLength(video.getUrl())) {
            return null;
        }
        if (VideoYoutubeActivity.extractYoutubeIdFromUrl(video.getUrl()) != null) {
            // The whole URL, not the extracted id, is passed as videoId.
            return VideoYoutubeActivity_.intent(context).videoId(video.getUrl()).get();
        } else {
            // Any URL without an extractable YouTube id falls back to the object Config.getWeb
            // builds from the video name and URL.
            return Config.getWeb(video.getName(), video.getUrl());
        }
    }
}
