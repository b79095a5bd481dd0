/*
 * Shows one image, loaded from a URL, in a pager page that has no top-bar title.
 */
package fr.zenberel.modules.article.ui;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;

public class PagerImageItemFragment extends AbstractModuleFragment {

    ImageView image;

    String url;

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(null);
    }

    void afterView() {
        // Picasso scales the image to fit inside the view's bounds without cropping.
        Picasso.get().load(url).fit().centerInside().into(image);
    }
}
