/*
 * Shows one map item in a bottom sheet and reports the sheet's motion to an OnVisibilityChange
 * listener. The constructor finds the sheet, hides it and attaches a state callback. displayItem
 * picks a tile view by data type, fills it, swaps it into the container and expands the sheet.
 * show and hide either change the sheet's state, which fires the callback, or call the listener
 * directly when the sheet is already in the target state. Either way the listener is notified.
 */
package fr.zenberel.modules.dynamic.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import fr.zenberel.modules.common.AddToDashboardInterface;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.tile.DynamicArticleView;
import fr.zenberel.modules.dynamic.ui.tile.DynamicItemView;
import fr.zenberel.modules.dynamic.ui.tile.DynamicLayoutType;
import fr.zenberel.modules.dynamic.ui.tile.DynamicWebcamView;

class ItemPopupDelegate {

  /**
   * onExpanding receives the visible height in pixels. onExpanded and onHidden fire only when the
   * sheet reaches those states.
   */
  interface OnVisibilityChange {

    void onExpanding(int progress);

    void onExpanded();

    void onHidden();

  }

  private final ViewGroup root;
  private final LocationManager locationManger;
  private final BottomSheetBehavior<View> bottomSheetBehavior;
  private final FrameLayout itemContainer;
  private final String analytics;

  private final OnVisibilityChange callback;

  /**
   * parent must contain bottom_sheet, which must carry a BottomSheetBehavior, and item_container.
   */
  ItemPopupDelegate(ViewGroup parent, String analytics, OnVisibilityChange callback) {
    root = parent;
    this.analytics = analytics;
    this.callback = callback;

    locationManger = LocationManager_.getInstance_(root.getContext());

    final View bottomSheet = root.findViewById(R.id.bottom_sheet);
    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
    // Hidden before the callback is added, so this first hide does not call onHidden.
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
          callback.onHidden();
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
          callback.onExpanded();
        }
      }

      // Example: with a height of 400 and slideOffset -0.5, onExpanding receives 400 * 0.5 = 200;
      // with -1 it receives 0.
      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // When hidden the offset is -1;
        // remap to [0, height of the view] to be able to move item list accordingly
        callback.onExpanding((int) (bottomSheet.getHeight() * (slideOffset + 1)));
      }
    });

    itemContainer = root.findViewById(R.id.item_container);
  }

  void displayItem(Configuration configuration, Item item, OnItemSelected callback,
      AddToDashboardInterface atdi) {
    // Items without data are ignored, and the sheet keeps its current state.
    if (item.getData() == null) return;

    final DynamicItemView view;
    // Article and Webcam data get their own views; any other data type uses the generic view with
    // the article layout.
    if (item.getData() instanceof Article) {
      view = new DynamicArticleView(root, DynamicLayoutType.DYNAMIC_ARTICLE_BOTTOM_IMG, analytics);
    } else if (item.getData() instanceof Webcam) {
      view = new DynamicWebcamView(root, DynamicLayoutType.DYNAMIC_WEBCAM, analytics);
    } else {
      view = new DynamicItemView(root, DynamicLayoutType.DYNAMIC_ARTICLE_BOTTOM_IMG, analytics);
    }

    view.setLocationManager(locationManger);
    view.setConfiguration(configuration);
    view.setAddToDashboardInterface(atdi);
    view.setData(root.getContext(), item);

    // This callback is the OnItemSelected parameter, not the visibility field; tapping the tile
    // reports the item.
    view.itemView.setOnClickListener(v -> callback.onItemSelected(item));

    // Clearing first means only one tile is shown at a time.
    itemContainer.removeAllViews();
    itemContainer.addView(view.itemView);

    show();
  }

  private void show() {
    // Setting the state the sheet already has would not fire onStateChanged, so onExpanded is
    // called directly instead.
    if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    } else {
      callback.onExpanded();
    }
  }

  void hide() {
    // Calls onHidden directly when already hidden, for the same reason as in show.
    if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    } else {
      callback.onHidden();
    }
  }

}
