package fr.zenberel.modules.video.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetRecyclerAdapter;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Flipping widget adapter showing the playlists of a YouTube or Dailymotion channel (thumbnail and title).
 */
public class VideoWidgetChannelAdapter extends BaseWidgetRecyclerAdapter<Playlist, VideoWidgetChannelAdapter.ViewHolder>
        implements ApiCache.Callback<List<Playlist>> {

    public VideoWidgetChannelAdapter(Context context, FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder,
                                     String platform, String channelId) {
        super(flippingWidgetView, widgetHolder);
        VideoManager videoManager = new VideoManager();
        videoManager.setSourceId(widgetHolder.getSource().getId());

        if (VideoManager.PLATEFORME_LABEL_YOUTUBE.equals(platform)) {
            videoManager.retrieveYoutubeChannelInfos(channelId, this);
        } else if (VideoManager.PLATEFORME_LABEL_DAILYMOTION.equals(platform)) {
            videoManager.retrieveDailymotionChannelInfos(channelId, this);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_widget_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Playlist item = getItem(position);

        holder.titleText.setText(item.getTitle());

        Thumbnail thumbnail = item.getBestThumbnail(DeviceUtils.getDeviceWidth(holder.pictureImage.getContext()));
        if (thumbnail != null && StringUtils.hasLength(thumbnail.getUrl())) {
            Picasso.get()
                    .load(thumbnail.getUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.widget_placeholder)
                    .into(holder.pictureImage);
        } else {
            holder.pictureImage.setImageResource(R.drawable.widget_placeholder);
        }
    }

    @Override
    public void onDataRetrieved(List<Playlist> data, DateTime expirationDate, boolean wasInCache, Exception e) {
        clear();
        addAll(data);
        setLoadingState(false);
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        setLoadingState(false);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView pictureImage;
        final TextView titleText;

        ViewHolder(View itemView) {
            super(itemView);
            pictureImage = itemView.findViewById(R.id.pictureImage);
            titleText = itemView.findViewById(R.id.titleText);
            titleText.setTextColor(widgetHolder.getTileView().getTextColor());
        }
    }
}
