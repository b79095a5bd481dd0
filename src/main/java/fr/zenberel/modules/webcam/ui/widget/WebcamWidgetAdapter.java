/*
 * Feeds a home-screen widget with webcams from one source. The constructor builds a WebcamManager
 * for the widget's source id and asks for webcams with ASYNC_IF_NEEDED, using this adapter as the
 * callback. onDataRetrieved replaces the contents with the items that have a non-empty image
 * definition, and both callbacks end the loading state. Binding loads that image into the holder's
 * background and fills the title and date only when those views exist.
 */
package fr.zenberel.modules.webcam.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetRecyclerAdapter;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.webcam.R;
import fr.zenberel.modules.webcam.core.WebcamManager;
import fr.zenberel.modules.webcam.core.WebcamUtils;
import fr.zenberel.modules.webcam.core.model.WebcamItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WebcamWidgetAdapter extends BaseWidgetRecyclerAdapter<WebcamItem, WebcamWidgetView>
    implements ApiCache.Callback<List<WebcamItem>> {

    @SuppressWarnings ("UnusedParameters")
    public WebcamWidgetAdapter(final Context context, final FlippingWidgetView flipper, final WidgetHolder _widget) {
        super(flipper, _widget);
        // The manager is local to the constructor; results come back only through the
        // ApiCache.Callback methods of this adapter.
        WebcamManager webcamManager = new WebcamManager();
        webcamManager.setSourceId(_widget.getSource().getId());

        webcamManager.getWebcams(CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Override
    public void onDataRetrieved(final List<WebcamItem> widgets, final DateTime expirationTime, final boolean inCache, final Exception error) {
        // Clears first so each callback replaces the list instead of adding to it; for example, 3
        // items where one has an empty definition leave 2 entries.
        clear();
        final ArrayList<WebcamItem> results = new ArrayList<>();
        for (WebcamItem item : widgets) {
            // Uses the same kiosk-dependent definition as onBindViewHolder, so every item kept
            // here has a URL to load when it is bound.
            String definition = WebcamUtils.getDefinition(item, !ClientConfig.getInstance().isKiosk());
            if (StringUtils.hasLength(definition)) {
                results.add(item);
            }
        }


        addAll(results);
        setLoadingState(false);
    }

    @Override
    public void onDataNotRetrieved(final Exception error) {
        // On failure the items already shown are kept; only the loading indicator is turned off.
        setLoadingState(false);
    }

    @Override
    public WebcamWidgetView onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new WebcamWidgetView(parent);
    }

    @Override
    public void onBindViewHolder(final WebcamWidgetView holder, final int position) {
        final WebcamItem webcam = getItem(position);


        String url = WebcamUtils.getDefinition(webcam, !ClientConfig.getInstance().isKiosk());
        if (StringUtils.hasLength(url)) {
            Picasso.get()
                .load(url)
                .fit().centerCrop()
                .placeholder(R.drawable.widget_placeholder)
                .config(Bitmap.Config.RGB_565)
                .into(holder.background);
        }


        // WebcamWidgetView leaves title and dateTime unassigned, so each is filled only when it is
        // set.
        if (holder.title != null) {
            holder.title.setText(webcam.getName());
        }

        if (holder.dateTime != null) {
            String update = "";
            if (webcam.getUpdateDate() != null) {
                update = DateUtils.formatShortDateTime(webcam.getUpdateDate());
            }
            holder.dateTime.setText(update);
        }
    }

    /**
     * Row holder whose name and date text take the widget tile's text colour; as an inner class it
     * reads widgetHolder from the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView name;
        final TextView updateTextView;

        ViewHolder(final View v) {
            super(v);

            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            updateTextView = v.findViewById(R.id.updateTextView);

            name.setTextColor(widgetHolder.getTileView().getTextColor());
            updateTextView.setTextColor(widgetHolder.getTileView().getTextColor());

        }
    }
}
