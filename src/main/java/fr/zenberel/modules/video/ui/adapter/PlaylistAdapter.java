/*
 * Binds each Video to a list row showing its title, publish date, length, a platform icon, a share
 * button and a thumbnail with a play icon over it. Both the binding and the click go through the
 * ArrayListRecyclerAdapter base: items come from getItem, and a row click passes its adapter
 * position to fireOnClick. The thumbnail is the item's best one for the device width. While it
 * loads, the play icon is hidden and a progress view shows. Every outcome ends with the play icon
 * visible.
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

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;

public class PlaylistAdapter extends ArrayListRecyclerAdapter<Video, PlaylistAdapter.ViewHolder> {

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_playlist_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final Video item = getItem(position);

		// A duration of zero milliseconds gives empty text, so a video with no known length shows
		// no length label.
		String lengthText = item.getDuration().toStandardDuration().getMillis() > 0 ? DateUtils.formatDuration(item.getDuration()) : "";

		String publishDateText = DateUtils.formatFullDate(item.getPublishedDate());

		// Only the exact string "dailymotion" changes the icon. Any other platform leaves the icon
		// view as it was.
		if ("dailymotion".equals(item.getPlateforme())) {
			holder.iconVideo.setBackgroundResource(R.drawable.logo_dailymotion);
		}

		holder.lengthText.setText(lengthText);
		holder.titleText.setText(item.getTitle());
		holder.publishText.setText(holder.publishText.getContext().getString(R.string.video_playlist_publishDate, publishDateText));

		// In kiosk mode the share button is hidden. Otherwise a click shares the video's title and
		// URL through ShareUtils.
		if (ClientConfig.getInstance().isKiosk()) {
			holder.shareButton.setVisibility(View.GONE);
		}
		else {
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareUtils.shareUrlOrText(holder.shareButton.getContext(), item.getTitle(), item.getURL());
				}
			});
		}

		holder.loadingProgress.setVisibility(View.VISIBLE);
		// The play icon is hidden until the image settles, so it never shows over the grey loading
		// background.
		holder.playImage.setVisibility(View.GONE);

		holder.pictureImage.setBackgroundResource(android.R.color.darker_gray);

		Thumbnail bestThumbnail = item.getBestThumbnail(DeviceUtils.getDeviceWidth(holder.pictureImage.getContext()));
		if (bestThumbnail == null || !StringUtils.hasLength(bestThumbnail.getUrl())) {
			// Any pending Picasso load into this recycled view is cancelled, so an older image
			// cannot land on a row that has no thumbnail.
			Picasso.get().cancelRequest(holder.pictureImage);
			holder.loadingProgress.setVisibility(View.GONE);
			holder.pictureImage.setBackgroundColor(Color.BLACK);
			holder.playImage.setVisibility(View.VISIBLE);
		}
		else {
			Picasso
				.get()
				.load(bestThumbnail.getUrl())
				.fit()
				.centerCrop()
				.into(holder.pictureImage, new Callback() {
					@Override
					public void onSuccess() {
						holder.loadingProgress.setVisibility(View.GONE);
						holder.pictureImage.setBackgroundColor(Color.BLACK);
						holder.playImage.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError(Exception e) {
						holder.loadingProgress.setVisibility(View.GONE);
						holder.pictureImage.setBackgroundColor(Color.BLACK);
						holder.playImage.setVisibility(View.VISIBLE);
					}
				});
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final View shareButton;
		final TextView publishText;
		final TextView titleText;
		final TextView lengthText;
		final ImageView iconVideo;
		final View playImage;
		final ImageView pictureImage;
		final View loadingProgress;

		ViewHolder(View itemView) {
			super(itemView);
			iconVideo = itemView.findViewById(R.id.iconVideo);
			playImage = itemView.findViewById(R.id.playImage);
			lengthText = itemView.findViewById(R.id.lengthText);
			titleText = itemView.findViewById(R.id.titleText);
			publishText = itemView.findViewById(R.id.publishText);
			shareButton = itemView.findViewById(R.id.shareButton);
			loadingProgress = itemView.findViewById(R.id.loadingProgress);
			pictureImage = itemView.findViewById(R.id.pictureImage);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time, so the base adapter receives the row's current
			// index.
			fireOnClick(getAdapterPosition());
		}
	}
}
