/*
 * Shows a full-screen ad image with the top bar hidden and no opening animation, and removes
 * itself on the close button, the back key, a load error or a display timer. afterViews picks the
 * image source from adManager and loads it with Picasso, and a successful load starts the timer.
 * The closed and adClicked flags are shared between the user handlers and the timer, so a timer
 * that fires late does not remove the fragment a second time.
 */
package fr.zenberel.app;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.AdConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.IntentUtils;

public class AdFragment extends AbstractModuleFragment {

    ImageView image;

    AdManager adManager;


    private boolean adClicked;
    private boolean closed;


	@Override
	protected void setupTopBarConfig(Context context) {
		super.setupTopBarConfig(context);
		topBarConfig.setVisible(false);
	}

	@Override
	public boolean openWithAnimation() {
		return false;
	}

    /**
     * A bundled resource wins over a cached file. If neither exists, no request is made and no
     * timer starts, so the ad stays until the user closes it.
     */
    void afterViews() {

        Picasso picasso = Picasso.get();
        RequestCreator creator = null;
        if (adManager.isAdResourceAvailable()) {
            creator = picasso.load(adManager.getImageResId());
        } else if (adManager.isImageInCache()) {
            creator = picasso.load(adManager.getImageFile());
        }

        if (creator != null) {
            creator.fit();
            creator.centerCrop();

            creator.into(image, new Callback() {
                @Override
                public void onSuccess() {
                    AdConfig adConfig = Config.getInstance().getAdConfig();
                    if (adConfig != null) {
                        // Close the ad automatically once its display time has elapsed
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!closed && !adClicked) {
                                    removeFragment(1);
                                }
                            }
                        }, adConfig.getDisplayingTime());
                    }
                }

                @Override
                public void onError(Exception e) {
                    removeFragment(1);
                }
            });
        }
    }

    void onImageClick() {
        if (adManager.hasLink()) {
            // Set before opening the link, so the pending timer no longer removes the fragment.
            adClicked = true;
            this.openAdLink();
        }
    }

    void onCloseButtonClick() {
        closed = true;
        removeFragment(1);
    }

    void openAdLink() {
        IntentUtils.launchWebBrowser(getContext(), AdManager.getAdUri());
    }

    @Override
    public boolean onBackPressed() {
        closed = true;
        removeFragment(1);
        // Returning true tells the caller the back press was consumed.
        return true;
    }
}
