/*
 * Tile for webcam items. setData replaces the base binding entirely, filling only the title and
 * the image. Once the image loads, it also fills the date field with the image's last-modified
 * time. Items whose data is not a Webcam are ignored. Placeholder darkening, favourites, text
 * lines and badges are never set here.
 */
package fr.zenberel.modules.dynamic.ui.tile;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Item;

import org.joda.time.DateTime;

public class DynamicWebcamView extends DynamicItemView {

    public DynamicWebcamView(ViewGroup container, DynamicLayoutType layoutType, String tag) {
        super(container, layoutType, tag);
    }

    @Override
    public void setData(Context context, Item i) {

        // Returns without touching any view when the data is not a Webcam, including when it is
        // null.
        if (!(i.getData() instanceof Webcam)) {
            return;
        }

        final Webcam webcam = (Webcam) i.getData();

        if (title != null) {
            title.setText(StringUtils.selectText(context, webcam.getName(), highLight));
        }

        if (image != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Source order: the normal-definition link, then the configuration placeholder URL,
            // then the bundled placeholder drawable.
            String imageURL = StringUtils.hasLength(webcam.getNormalDefLink()) ? webcam.getNormalDefLink() : null;
            if (imageURL == null && configuration != null
                    && StringUtils.hasLength(configuration.getPlaceholderUrl())) {
                imageURL = configuration.getPlaceholderUrl();
            }

            if (StringUtils.hasLength(imageURL)) {
                // Copied into an effectively final local so the anonymous callback can read it.
                final String finalImageUrl = imageURL;

                Picasso.get()
                        .load(imageURL)
                        .fit()// limit memory usage
                        .centerCrop()
                        .placeholder(R.drawable.widget_placeholder)
                        .into(image, new Callback() {

                            @Override
                            public void onSuccess() {
                                if (date != null) {
                                    // Runs only after a successful load. The date is looked up for
                                    // the loaded URL, which may be the placeholder, and is shown
                                    // only when one is found.
                                    DateTime imageDate = ImageUtils.getLastModifiedDate(finalImageUrl);
                                    if (imageDate != null) {
                                        date.setText(DateUtils.formatShortDateTime(imageDate));
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // do nothing
                            }
                        });
            } else {
                // With no URL at all, the bundled drawable is shown and the date is not touched.
                image.setImageResource(R.drawable.widget_placeholder);
            }
        }
    }
}
