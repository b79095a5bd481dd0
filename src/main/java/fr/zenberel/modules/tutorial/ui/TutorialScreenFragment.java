/*
 * Displays one tutorial screen's image. The screen is handed in through setConfiguration before
 * the view is created, and onViewCreated then loads through Picasso either a bundled drawable
 * named by the screen or a remote image URL.
 */
package fr.zenberel.modules.tutorial.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.TutorialScreen;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.tutorial.R;

public class TutorialScreenFragment extends Fragment {

    private TutorialScreen screen;

    public TutorialScreenFragment() {
        // In order to keep empty constructor
    }

    public void setConfiguration(TutorialScreen configuration) {
        this.screen = configuration;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_tutorial_screen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A fragment created through the empty constructor without setConfiguration keeps its
        // layout as inflated, with no image.
        if (screen == null) {
            return;
        }

        ImageView image = view.findViewById(R.id.image);
        final View progress = view.findViewById(R.id.progress);

        int imageRes = 0;
        // getIdentifier yields 0 when no drawable has that name, which sends control to the URL
        // branch.
        if (StringUtils.hasLength(screen.getImageResourceName())) {
            imageRes = getResources().getIdentifier(screen.getImageResourceName(), "drawable", getContext().getPackageName());
        }
        if (imageRes != 0) {
            Picasso.get().load(imageRes).into(image);
        } else if (StringUtils.hasLength(screen.getImageUrl())) {
            // The remote image is fitted and center-cropped into the view, and the progress view
            // is hidden on both success and error; the drawable branch leaves progress untouched.
            Picasso.get().load(StringUtils.getTransformedUri(screen.getImageUrl())).fit().centerCrop().into(image, new Callback() {
                @Override
                public void onSuccess() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
