/*
 * Fills a widget's list with JEIFeed items fetched for the widget's source. The constructor
 * creates a JEIManager, sets the source id from the widgetHolder and requests the feed with
 * CACHE_THEN_ASYNC, passing the adapter itself as the callback. Results come back through
 * onDataRetrieved or onDataNotRetrieved. Each of these clears the current items, and only a
 * non-empty list is then added back in its order. Each row shows the item's description converted
 * by StringUtils.fromHtml, tinted with the tile view's text color.
 */
package fr.zenberel.modules.jei.ui.widget;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetRecyclerAdapter;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.jei.R;
import fr.zenberel.modules.jei.core.JEIManager;
import fr.zenberel.modules.jei.core.model.JEIFeed;

import java.util.List;

import org.joda.time.DateTime;

public class JEIWidgetAdapter extends BaseWidgetRecyclerAdapter<JEIFeed, JEIWidgetAdapter.ViewHolder> implements ApiCache.Callback<List<JEIFeed>> {


    /**
     * The request is made here, at construction, so no separate call is needed to load data; the
     * JEIManager is only a local and is not kept by the adapter.
     */
    public JEIWidgetAdapter(Context context, FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder) {
        super(flippingWidgetView, widgetHolder);
        JEIManager jeiManager = new JEIManager();
        jeiManager.setSourceId(widgetHolder.getSource().getId());
        jeiManager.retrieveJEIFeed(CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_jei_widget, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final JEIFeed item = getItem(position);
        if (item != null) {
            Spanned htmlText = StringUtils.fromHtml(item.getDescription());
            // Five spaces are prepended to the converted text; concatenating a String with the
            // Spanned uses its toString, so the TextView receives plain characters.
            holder.text.setText("     " + htmlText);
        }

    }

    @Override
    public void onDataRetrieved(List<JEIFeed> data, DateTime lastUpdate, boolean isCached, Exception e) {
        // Only the list size decides the outcome; lastUpdate, isCached and e are not consulted.
        // For example, a list of 3 feeds replaces the rows with those 3, and an empty list leaves
        // no rows.
        if (data.size() > 0) {
            displayFeed(data);
        } else {
            displayDefaultFeed();
        }
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        displayDefaultFeed();
    }

    /**
     * The default feed is an empty list, reached both on an empty result and on a failed
     * retrieval.
     */
    private void displayDefaultFeed() {
        clear();
    }

    /**
     * Clearing first means a later callback replaces the shown items instead of appending to them.
     */
    private void displayFeed(List<JEIFeed> data) {
        clear();
        for (JEIFeed jeiFeed : data) {
            add(jeiFeed);
        }
    }

    /**
     * Declared as an inner, non-static class so its constructor can read widgetHolder from the
     * enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            text.setTextColor(widgetHolder.getTileView().getTextColor());
            // The icon and chevron views are cast to ImageView, so the lp_jei_widget layout must
            // declare both ids as ImageViews; both get the same tint as the text.
            DrawableUtils.applyColorToImageView(widgetHolder.getTileView().getTextColor(), (ImageView) itemView.findViewById(R.id.icon), (ImageView) itemView.findViewById(R.id.chevron));
        }
    }
}
