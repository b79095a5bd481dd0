/*
 * Binds the lp_inform_block_photo layout: a LinearLayout root with two TextViews for a joined
 * photo count and its title, a LinearLayout photo group, and a RecyclerView of photos. inflate
 * builds the tree and then calls bind. bind resolves each child by ID in a fixed order and throws
 * on the first one missing, so a returned binding always has every field set.
 */
package fr.zenberel.modules.inform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.inform.R;

public final class LpInformBlockPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView joinedPhotoNumber;

  @NonNull
  public final TextView joinedPhotosTitle;

  @NonNull
  public final LinearLayout photoGroup;

  @NonNull
  public final RecyclerView photos;

  private LpInformBlockPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView joinedPhotoNumber, @NonNull TextView joinedPhotosTitle,
      @NonNull LinearLayout photoGroup, @NonNull RecyclerView photos) {
    this.rootView = rootView;
    this.joinedPhotoNumber = joinedPhotoNumber;
    this.joinedPhotosTitle = joinedPhotosTitle;
    this.photoGroup = photoGroup;
    this.photos = photos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpInformBlockPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpInformBlockPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that root is the layout itself rather than the parent; a given parent
    // shapes the layout parameters, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.lp_inform_block_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpInformBlockPhotoBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.joinedPhotoNumber;
      TextView joinedPhotoNumber = ViewBindings.findChildViewById(rootView, id);
      if (joinedPhotoNumber == null) {
        break missingId;
      }

      id = R.id.joinedPhotosTitle;
      TextView joinedPhotosTitle = ViewBindings.findChildViewById(rootView, id);
      if (joinedPhotosTitle == null) {
        break missingId;
      }

      id = R.id.photoGroup;
      LinearLayout photoGroup = ViewBindings.findChildViewById(rootView, id);
      if (photoGroup == null) {
        break missingId;
      }

      id = R.id.photos;
      // The photos list is the last child checked, so reaching the return means all four were
      // found.
      RecyclerView photos = ViewBindings.findChildViewById(rootView, id);
      if (photos == null) {
        break missingId;
      }

      return new LpInformBlockPhotoBinding((LinearLayout) rootView, joinedPhotoNumber,
          joinedPhotosTitle, photoGroup, photos);
    }
    // Only reached after a break; the message carries the full resource name of the ID last
    // assigned, which is the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
