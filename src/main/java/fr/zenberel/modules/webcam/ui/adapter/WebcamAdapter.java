/*
 * Binds a list of WebcamItem into RecyclerView rows, each showing a name, a short update date and
 * an image. Live cameras get a fixed drawable, and the others load an image URL through Picasso or
 * fall back to a placeholder. A row click passes the adapter position to the base class's
 * fireOnClick.
 */
package fr.zenberel.modules.webcam.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.webcam.R;
import fr.zenberel.modules.webcam.core.WebcamUtils;
import fr.zenberel.modules.webcam.core.model.WebcamItem;
import fr.zenberel.modules.webcam.core.model.WebcamType;

public class WebcamAdapter extends ArrayListRecyclerAdapter<WebcamItem, WebcamAdapter.ViewHolder> {


    @Override
    public WebcamAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_webcam_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final WebcamAdapter.ViewHolder holder, final int position) {
        WebcamItem item = getItem(position);

        holder.name.setText(item.getName());
        // Empty text when there is no update date, so a recycled row never keeps a date from its
        // previous item.
        String update = "";
        if (item.getUpdateDate() != null) {
            update = DateUtils.formatShortDateTime(item.getUpdateDate());
        }
        holder.updateTextView.setText(update);
        if (item.getType() == WebcamType.LIVECAM) {
            // Cancels any Picasso load still pending for this recycled ImageView; otherwise a late
            // result from an earlier binding would replace the fixed drawable.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.lp_webcam_livecam);
        } else {
            // The flag passed is the inverse of the kiosk setting; an empty or null result selects
            // the placeholder branch.
            String url = WebcamUtils.getDefinition(item, !ClientConfig.getInstance().isKiosk());
            if (StringUtils.hasLength(url)) {
                // The placeholder is shown until the load finishes, and RGB_565 stores 2 bytes per
                // pixel instead of 4 for ARGB_8888.
                Picasso.get()
                        .load(url)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.lp_webcam_placeholder)
                        .fit().centerCrop()
                        .into(holder.image);
            } else {
                Picasso.get().cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.lp_webcam_placeholder);
            }
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView name;
        final TextView updateTextView;
        final ImageView image;

        ViewHolder(final View v) {
            super(v);

            name = v.findViewById(R.id.name);
            updateTextView = v.findViewById(R.id.updateTextView);
            image = v.findViewById(R.id.image);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an item is being
            // removed, and that value is passed on unchanged.
            fireOnClick(getAdapterPosition());
        }
    }
}
