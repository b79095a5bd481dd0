/*
 * Shows dynamic items as tiles, choosing an article or webcam tile from the type of each item's
 * data. Adapter-wide settings (configuration, sort type, date window, highlight, location manager
 * and context) are pushed into every holder on each bind. Taps go to the inherited click dispatch
 * with the row position.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.ui.tile.DynamicArticleView;
import fr.zenberel.modules.dynamic.ui.tile.DynamicItemView;
import fr.zenberel.modules.dynamic.ui.tile.DynamicLayoutType;
import fr.zenberel.modules.dynamic.ui.tile.DynamicWebcamView;

import java.util.Collection;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class ItemAdapter extends ArrayListRecyclerAdapter<Item, DynamicItemView> {

    /**
     * The context and location manager are package-visible so that ItemAdapter_ can fill them.
     */
    Context context;

    LocationManager locationManager;

    /**
     * The analytics label is given to each tile when it is created, not when it is bound, so tiles
     * that already exist keep the earlier value.
     */
    private String analytics, highLight;

    private Configuration configuration;

    private SortType sortType;

    private Interval dateFilterInterval;

    public void setHighLight(String highLight) {
        this.highLight = highLight;
    }

    @Override
    public DynamicItemView onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type is a DynamicLayoutType ordinal from getItemViewType. Any unrecognised type
        // falls back to a plain item tile.
        if (viewType == DynamicLayoutType.DYNAMIC_ARTICLE_LIST_IMG.ordinal()) {
            return new DynamicArticleView(parent, DynamicLayoutType.DYNAMIC_ARTICLE_LIST_IMG, analytics);
        } else if (viewType == DynamicLayoutType.DYNAMIC_WEBCAM.ordinal()) {
            return new DynamicWebcamView(parent, DynamicLayoutType.DYNAMIC_WEBCAM, analytics);
        }
        return new DynamicItemView(parent, DynamicLayoutType.DYNAMIC_ARTICLE_LIST_IMG, analytics);
    }


    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public void replaceAll(Collection<Item> collection, SortType sortType, Interval filterCurrentEvent) {
        this.sortType = sortType;
        if (filterCurrentEvent == null) {
            // With no filter, the window runs from now to a DateTime at Long.MAX_VALUE
            // milliseconds, so in effect only the start bound applies.
            dateFilterInterval = new Interval(new DateTime(), new DateTime(Long.MAX_VALUE));
        } else {
            dateFilterInterval = filterCurrentEvent;
        }

        // The sort type and window are stored before the list is replaced, so rows bound after the
        // change already see them.
        this.replaceAll(collection);

    }

    @Override
    public int getItemViewType(int position) {
        final Item item = getItem(position);

        // Article data selects the article tile and webcam data the webcam tile. Anything else
        // also uses the article ordinal.
        if (item.getData() instanceof Article) {
            return DynamicLayoutType.DYNAMIC_ARTICLE_LIST_IMG.ordinal();
        }
        if (item.getData() instanceof Webcam) {
            return DynamicLayoutType.DYNAMIC_WEBCAM.ordinal();
        } else {
            return DynamicLayoutType.DYNAMIC_ARTICLE_LIST_IMG.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(DynamicItemView holder, int position) {
        // Get the data model based on position
        final Item item = getItem(position);

        // Every setting is re-applied on each bind because a recycled holder still carries values
        // from its previous position.
        holder.setConfiguration(configuration);
        holder.setSortType(sortType);
        holder.setDateFilterInterval(dateFilterInterval);
        holder.setHighLight(highLight);
        holder.setLocationManager(locationManager);
        holder.setData(context, item);

        holder.itemView.setOnClickListener(v -> fireOnClick(position));
    }
}
