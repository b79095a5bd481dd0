/*
 * Displays one configured menu image as a list row, loading its full URL with Picasso into the
 * root ImageView. A click listener is attached only when the image's link is non-empty, and it
 * passes the link to the OnLinkClicked callback.
 */
package fr.zenberel.modules.menu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.R;

public class StaticMenuFooterHolder extends BaseClickableViewHolder {


    public StaticMenuFooterHolder(ViewGroup parent, Config.Theme.MenuImage image, OnLinkClicked callback) {
        super(parent, R.layout.lp_menu_footer);
        // The cast requires lp_menu_footer's root view to be an ImageView.
        final ImageView imageView = (ImageView) itemView;
        Picasso.get()
                .load(image.getFullUrl())
                .into(imageView);

        final String link = image.link.get();
        // The listener reads the callback field at click time, so assigning it after the listener
        // is attached still works; a null callback makes clicks do nothing.
        if (StringUtils.hasLength(link))
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StaticMenuFooterHolder.this.callback != null) {
                        StaticMenuFooterHolder.this.callback.onLinkClicked(link);
                    }
                }
            });
        this.callback = callback;
    }

    public interface OnLinkClicked {
        void onLinkClicked(String link);
    }

    private OnLinkClicked callback;
}
