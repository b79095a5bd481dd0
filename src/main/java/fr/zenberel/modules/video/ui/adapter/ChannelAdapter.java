/*
 * Binds each Playlist to a list card showing its title, optional description, video count and a
 * thumbnail. The thumbnail is the item's best one for the device width, loaded with Picasso. While
 * it loads, the picture shows a grey background and a progress view. Success, failure or a missing
 * thumbnail all end with the progress hidden and a black background. A click on a card passes its
 * adapter position to the base adapter's fireOnClick.
 */
package fr.zenberel.modules.video.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;

public class ChannelAdapter extends ArrayListRecyclerAdapter<Playlist, ChannelAdapter.ViewHolder> {

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_channel_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final Playlist item = getItem(position);
		
		holder.name.setText(item.getTitle());
		holder.description.setText(item.getDescription());
		// The count is formatted into a string resource, so a playlist of 12 videos gets its
		// wording from R.string.video_channel_count.
		holder.count.setText(holder.count.getContext().getString(R.string.video_channel_count, item.getVideosCount()));
		// The description view is hidden when the text is null or empty, so no blank line remains
		// in the card.
		holder.description.setVisibility(StringUtils.hasLength(item.getDescription()) ? View.VISIBLE : View.GONE);
		holder.pictureOverlayText.setText(String.valueOf(item.getVideosCount()));
		// The loading look is reset on every bind, because a recycled holder may still show the
		// previous item's final state.
		holder.loadingProgress.setVisibility(View.VISIBLE);		
		holder.pictureImage.setBackgroundResource(android.R.color.darker_gray);

		Thumbnail bestThumbnail = item.getBestThumbnail(DeviceUtils.getDeviceWidth(holder.pictureImage.getContext()));
		// Without a usable URL nothing is loaded, and the card goes straight to its final black
		// look.
		if (bestThumbnail == null || !StringUtils.hasLength(bestThumbnail.getUrl())) {
			holder.loadingProgress.setVisibility(View.GONE);
			holder.pictureImage.setBackgroundColor(Color.BLACK);
		}
		else {
			Picasso
				.get()
				.load(bestThumbnail.getUrl())
				.resizeDimen(R.dimen.video_channel_item_picture_width, R.dimen.video_channel_item_picture_height)
				.onlyScaleDown()
				.centerCrop()
				.into(holder.pictureImage, new Callback() {
					@Override
					public void onSuccess() {
						holder.loadingProgress.setVisibility(View.GONE);
						holder.pictureImage.setBackgroundColor(Color.BLACK);
					}

					@Override
					public void onError(Exception e) {
						holder.loadingProgress.setVisibility(View.GONE);
						holder.pictureImage.setBackgroundColor(Color.BLACK);
					}
				});
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final ImageView pictureImage;
		final TextView pictureOverlayText;
		final View loadingProgress;
		final TextView name;
		final TextView description;
		final TextView count;

		ViewHolder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.name);
			description = itemView.findViewById(R.id.description);
			count = itemView.findViewById(R.id.count);
			pictureOverlayText = itemView.findViewById(R.id.pictureOverlayText);
			loadingProgress = itemView.findViewById(R.id.loadingProgress);
			pictureImage = itemView.findViewById(R.id.pictureImage);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time, so a card that moved since binding still reports
			// where it is now.
			fireOnClick(getAdapterPosition());
		}
	}
}
