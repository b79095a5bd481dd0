/*
 * Binds the video_channel_item layout, rooted in a FrameLayout, to a holder with one public final
 * field for each child view it resolves. inflate creates the tree from the layout resource and
 * passes it to bind. bind resolves every required id before building the holder, so a returned
 * binding never holds a null view. getRoot hands back the FrameLayout for placing into a list or
 * container.
 */
package fr.zenberel.modules.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.video.R;

public final class VideoChannelItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView description;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout pictureContainer;

  @NonNull
  public final ImageView pictureImage;

  @NonNull
  public final TextView pictureOverlayText;

  private VideoChannelItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView chevron,
      @NonNull TextView count, @NonNull TextView description,
      @NonNull ProgressBar loadingProgress, @NonNull TextView name,
      @NonNull RelativeLayout pictureContainer, @NonNull ImageView pictureImage,
      @NonNull TextView pictureOverlayText) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.count = count;
    this.description = description;
    this.loadingProgress = loadingProgress;
    this.name = name;
    this.pictureContainer = pictureContainer;
    this.pictureImage = pictureImage;
    this.pictureOverlayText = pictureOverlayText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent. The returned root gets no layout params from a
   * container and is attached nowhere.
   */
  @NonNull
  public static VideoChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced to false, so the inflater only reads layout params from parent and
    // returns the inflated root itself. The view is added by hand below when requested, and bind
    // always runs on the new root rather than on the parent.
    View root = inflater.inflate(R.layout.video_channel_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoChannelItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below runs in order. At the first missing view it records that id and breaks out
    // of this labeled block, and the block returns only when all eight views resolve. So if
    // chevron and name are both absent, the error names chevron.
    missingId: {
      ImageView chevron = ViewBindings.findChildViewById(rootView, R.id.chevron);
      if (chevron == null) {
        id = R.id.chevron;
        break missingId;
      }

      TextView count = ViewBindings.findChildViewById(rootView, R.id.count);
      if (count == null) {
        id = R.id.count;
        break missingId;
      }

      TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
      if (description == null) {
        id = R.id.description;
        break missingId;
      }

      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, R.id.loadingProgress);
      if (loadingProgress == null) {
        id = R.id.loadingProgress;
        break missingId;
      }

      TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
      if (name == null) {
        id = R.id.name;
        break missingId;
      }

      RelativeLayout pictureContainer = ViewBindings.findChildViewById(rootView, R.id.pictureContainer);
      if (pictureContainer == null) {
        id = R.id.pictureContainer;
        break missingId;
      }

      ImageView pictureImage = ViewBindings.findChildViewById(rootView, R.id.pictureImage);
      if (pictureImage == null) {
        id = R.id.pictureImage;
        break missingId;
      }

      TextView pictureOverlayText = ViewBindings.findChildViewById(rootView, R.id.pictureOverlayText);
      if (pictureOverlayText == null) {
        id = R.id.pictureOverlayText;
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout, and any other root type throws
      // ClassCastException here.
      return new VideoChannelItemBinding((FrameLayout) rootView, chevron, count, description,
          loadingProgress, name, pictureContainer, pictureImage, pictureOverlayText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name for the message, and a NullPointerException reports the absent required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
