/*
 * Binds the video_playlist_item layout, rooted in a ConstraintLayout, to a holder whose public
 * final fields reference its image, text, progress and share views. Callers either inflate a fresh
 * tree, which is then passed to bind, or call bind on a tree they already have. In both cases
 * every required id is resolved before the holder exists, so its fields are never null.
 */
package fr.zenberel.modules.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.video.R;

public final class VideoPlaylistItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconVideo;

  @NonNull
  public final TextView lengthText;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ImageView pictureImage;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final TextView publishText;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private VideoPlaylistItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconVideo, @NonNull TextView lengthText,
      @NonNull ProgressBar loadingProgress, @NonNull ImageView pictureImage,
      @NonNull ImageView playImage, @NonNull TextView publishText, @NonNull ImageView shareButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconVideo = iconVideo;
    this.lengthText = lengthText;
    this.loadingProgress = loadingProgress;
    this.pictureImage = pictureImage;
    this.playImage = playImage;
    this.publishText = publishText;
    this.shareButton = shareButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlaylistItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, which leaves the root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlaylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachment false lets the inflater size the root from parent's layout
    // params, while bind still receives the inflated root and not the parent. The manual addView
    // below then attaches it on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.video_playlist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlaylistItemBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in field order, and the first null one stores its id and breaks out of the
    // block, skipping the constructor. If both playImage and titleText were missing, only
    // playImage would be reported.
    missingId: {
      ImageView iconVideo = ViewBindings.findChildViewById(rootView, R.id.iconVideo);
      if (iconVideo == null) {
        id = R.id.iconVideo;
        break missingId;
      }

      TextView lengthText = ViewBindings.findChildViewById(rootView, R.id.lengthText);
      if (lengthText == null) {
        id = R.id.lengthText;
        break missingId;
      }

      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, R.id.loadingProgress);
      if (loadingProgress == null) {
        id = R.id.loadingProgress;
        break missingId;
      }

      ImageView pictureImage = ViewBindings.findChildViewById(rootView, R.id.pictureImage);
      if (pictureImage == null) {
        id = R.id.pictureImage;
        break missingId;
      }

      ImageView playImage = ViewBindings.findChildViewById(rootView, R.id.playImage);
      if (playImage == null) {
        id = R.id.playImage;
        break missingId;
      }

      TextView publishText = ViewBindings.findChildViewById(rootView, R.id.publishText);
      if (publishText == null) {
        id = R.id.publishText;
        break missingId;
      }

      ImageView shareButton = ViewBindings.findChildViewById(rootView, R.id.shareButton);
      if (shareButton == null) {
        id = R.id.shareButton;
        break missingId;
      }

      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
      if (titleText == null) {
        id = R.id.titleText;
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException when the root is a view of
      // another type.
      return new VideoPlaylistItemBinding((ConstraintLayout) rootView, iconVideo, lengthText,
          loadingProgress, pictureImage, playImage, publishText, shareButton, titleText);
    }
    // Converts the recorded id into its resource name for the message. The failure surfaces as a
    // NullPointerException instead of returning a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
