/*
 * Shows one webcam's picture full screen. afterViews sets the loading state, then either uses the
 * WebcamItem argument directly or asks WebcamManager for the item by the Webcam argument's id,
 * with this fragment as the cache callback. Both paths reach retrievePictureUrl on a background
 * thread, which hands the name and URL to showPicture on the UI thread. showPicture has Picasso
 * load the picture into pictureImage, and Picasso's onSuccess or onError sets the final state.
 */
package fr.zenberel.modules.webcam.ui;

import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.common.ui.TouchImageView;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.webcam.R;
import fr.zenberel.modules.webcam.core.WebcamManager;
import fr.zenberel.modules.webcam.core.WebcamUtils;
import fr.zenberel.modules.webcam.core.model.WebcamItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * Full-screen picture of one webcam, in its highest definition: a webcam of the list, or an item of another module
 * (read by its id, {@code GET webcam/{id}}). A TEXT (Viewsurf) webcam's picture URL is built from the token its URL serves.
 */
@EFragment(resName = "common_fullscreen_image_fragment")
public class WebcamImageFragment extends AbstractModuleFragment implements ApiCache.Callback<WebcamItem>, Callback {

    @FragmentArg
    Webcam webcam;
    @FragmentArg
    WebcamItem webcamItem;

    @ViewById
    TextView titleText;
    @ViewById
    TouchImageView pictureImage;

    private final WebcamManager webcamManager = new WebcamManager();
    private UIStateDelegate stateDelegate;

    @AfterViews
    void afterViews() {
        // The delegate must exist before any load starts, because the failure and Picasso
        // callbacks report through it.
        stateDelegate = new UIStateDelegate(getView(), R.id.container);
        stateDelegate.setState(UIState.LOADING);

        // When both arguments are set, webcamItem takes precedence. Otherwise webcam must be
        // non-null, because its id is read for the request.
        if (webcamItem != null) {
            retrievePictureUrl(webcamItem);
        } else {
            webcamManager.getWebcam(CacheStrategy.ASYNC_IF_NEEDED, String.valueOf(webcam.getId()), this);
        }
    }

    @Override
    public void onDataRetrieved(WebcamItem data, DateTime expirationDate, boolean wasInCache, Exception error) {
        // No UI-thread hop is needed here, since retrievePictureUrl moves the work to a background
        // thread. The cache's error argument is not used on this path.
        retrievePictureUrl(data);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataNotRetrieved(Exception error) {
        stateDelegate.error(error);
    }

    /**
     * Reads the URL of the webcam's picture (network for a TEXT webcam), then shows it.
     */
    @Background
    void retrievePictureUrl(WebcamItem item) {
        showPicture(item.getName(), WebcamUtils.getDefinition(item, false));
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showPicture(String name, String url) {
        // An empty name hides the title view rather than leaving a blank line above the picture.
        if (StringUtils.isEmpty(name)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(name);
            titleText.setVisibility(View.VISIBLE);
        }

        // An empty URL goes straight to the generic error state, so the loading state doesn't stay
        // on screen.
        if (StringUtils.hasLength(url)) {
            Picasso.get().load(url)
                    .transform(PicassoUtil.scaleDownTransformation(3000))
                    .into(pictureImage, this);
        } else {
            stateDelegate.error();
        }
    }

    @Override
    public void onStop() {
        // Cancels any pending load into pictureImage, so Picasso won't call back after the
        // fragment stops.
        Picasso.get().cancelRequest(pictureImage);
        super.onStop();
    }

    //
    // Picasso.Callback
    //
    @Override
    public void onSuccess() {
        // Only a picture that actually loaded moves the screen from LOADING to DATA.
        stateDelegate.setState(UIState.DATA);
    }

    @Override
    public void onError(Exception e) {
        stateDelegate.error(e);
    }
}
