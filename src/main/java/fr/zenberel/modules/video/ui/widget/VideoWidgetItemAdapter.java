/*
 * Shared base for the video widget adapters: it inflates one tile per item, binds its title and
 * thumbnail, and acts as the ApiCache callback that subclasses hand to their requests. A result
 * replaces the whole list and ends the loading state; a failure only ends the loading state,
 * leaving the items already shown.
 */
package fr.zenberel.modules.video.ui.widget;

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
import fr.zenberel.modules.video.core.model.Item;
import fr.zenberel.modules.video.core.model.Thumbnail;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Flipping widget adapter showing video items (playlists or videos) with their thumbnail and title.
 */
abstract class VideoWidgetItemAdapter<T extends Item> extends BaseWidgetRecyclerAdapter<T, VideoWidgetItemAdapter<T>.ViewHolder>
        implements ApiCache.Callback<List<T>> {

    VideoWidgetItemAdapter(FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder) {
        super(flippingWidgetView, widgetHolder);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_widget_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = getItem(position);

        holder.titleText.setText(item.getTitle());

        // Asks the item for the thumbnail best suited to the device width in pixels; the result
        // may be null, which the check below handles.
        Thumbnail thumbnail = item.getBestThumbnail(DeviceUtils.getDeviceWidth(holder.pictureImage.getContext()));
        // Loads only with a non-empty URL; fit sizes the picture to the image view, centerCrop
        // fills it, and the placeholder shows until it arrives.
        if (thumbnail != null && StringUtils.hasLength(thumbnail.getUrl())) {
            Picasso.get()
                    .load(thumbnail.getUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.widget_placeholder)
                    .into(holder.pictureImage);
        } else {
            // Cancelling first keeps a pending load started for an earlier item in this recycled
            // holder from replacing the placeholder.
            Picasso.get().cancelRequest(holder.pictureImage);
            holder.pictureImage.setImageResource(R.drawable.widget_placeholder);
        }
    }

    @Override
    public void onDataRetrieved(List<T> data, DateTime expirationDate, boolean wasInCache, Exception e) {
        // Clearing before adding makes each result replace the list instead of appending to it.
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
            // Titles take the text colour of the widget's tile.
            titleText.setTextColor(widgetHolder.getTileView().getTextColor());
        }
    }
}
