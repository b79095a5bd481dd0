/*
 * Shows one picture full screen, with an optional title and a share menu item. afterViews creates
 * the state delegate, attaches the zoom listener and starts the load. Picasso then reports through
 * onSuccess or onError, which switch the UI state. Zooming past the minimum hides the top bar and
 * title, and the back key or onStop brings them back.
 */
package fr.zenberel.modules.common.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Photo;
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.common_fullscreen_image_fragment)
@OptionsMenu(R.menu.lp_common_share)
public class FullScreenImageFragment extends AbstractModuleFragment implements Callback, TouchImageView.OnZoomListener {
  @FragmentArg
  String title;
  @FragmentArg
  String url;
  @FragmentArg
  Photo photo;
  @FragmentArg
  boolean menuShareIsPresent = true;

  @ViewById
  TextView titleText;
  @ViewById
  TouchImageView pictureImage;

  private UIStateDelegate stateDelegate;
  @OptionsMenuItem
  MenuItem menuShare;

  @AfterViews
  void afterViews() {
    stateDelegate = new UIStateDelegate(getView(), R.id.container);

    if (StringUtils.isEmpty(title)) {
      titleText.setVisibility(View.GONE);
    } else {
      titleText.setText(title);
    }

    pictureImage.setOnZoomListener(this);

    loadPicture();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    if (!menuShareIsPresent) {
      menuShare.setVisible(false);
    }
  }

  @OptionsItem(R.id.menuShare)
  @Background
  void menuShare() {
    ShareUtils.shareUrlOrText(requireContext(), title, url);
  }

  /**
   * A Photo argument takes priority and overwrites url, so sharing later uses the photo's image
   * URL. Otherwise an absolute path such as /data/img.jpg becomes file:/data/img.jpg.
   */
  void loadPicture() {
    if (photo != null) {
      url = photo.getImageURL();
    } else if (url.startsWith("/")) {
      url = "file:" + url;
    }

    stateDelegate.setState(UIState.LOADING);

    Picasso.get().load(url)
        .transform(PicassoUtil.scaleDownTransformation(3000))
        .into(pictureImage, this);
  }

  /**
   * Passing true hides the top bar and, when a title exists, the title. An empty title stays
   * hidden either way.
   */
  public void setFullscreen(boolean state) {
    topBarConfig.setVisible(!state);
    requestNavigationBarsUpdate();
    if (!StringUtils.isEmpty(title)) {
      titleText.setVisibility(state ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public boolean onBackPressed() {
    // While in fullscreen, back leaves fullscreen and resets the zoom to its minimum, consuming
    // the key instead of leaving the fragment.
    if (!topBarConfig.isVisible()) {
      setFullscreen(false);
      pictureImage.setZoom(pictureImage.getMinZoom());
      return true;
    } else {
      return super.onBackPressed();
    }
  }

  @Override
  public void onStop() {
    if (!topBarConfig.isVisible()) {
      setFullscreen(false);
    }
    // Cancelling here stops Picasso from calling onSuccess or onError for this image after the
    // fragment stops.
    Picasso.get().cancelRequest(pictureImage);
    super.onStop();
  }

  //
  // Picasso.Callback
  //
  @Override
  public void onSuccess() {
    stateDelegate.setState(UIState.DATA);
  }

  @Override
  public void onError(Exception e) {
    stateDelegate.error(e);
  }

  //
  // TouchImageView.OnZoomListener
  //
  @Override
  public void notifyZoomChange() {
    // pictureImage is null once the view has been destroyed, so zoom callbacks do nothing at that
    // point.
    if (pictureImage != null) {
      setFullscreen(pictureImage.getCurrentZoom() > pictureImage.getMinZoom());
    }
  }
}
