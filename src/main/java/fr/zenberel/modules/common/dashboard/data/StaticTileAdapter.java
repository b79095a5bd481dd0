/*
 * Recycler adapter that lays tiles out on a grid, showing each TileInterface item in a
 * StaticWidgetView whose view type is its TileView's layout id. The span lookup gives each item's
 * grid width as its tile width times a size multiplier. setTileSize uses the same multiplier with
 * the screen width divided by the column count to get the pixel height. Rounded corners come from
 * TileView radii given as percentages of the screen width.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.tile.RoundedTileLayout;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;

import java.util.List;

/**
 * {@link ArrayListRecyclerAdapter} for {@link TileInterface} objects.
 *
 * @param <D> {@link TileInterface} object to be represented by this adapter
 */
public class StaticTileAdapter<D extends TileInterface> extends ArrayListRecyclerAdapter<D, BaseWidgetView>
                                                       implements TileAdapterInterface {

    /** Tile padding */
    protected final int padding;

    /** Default tile height (in tile height numbers) */
    protected final int defaultTileHeight;

    /** Maximum tile number on a dashboard row */
    protected final int columnsNumber;

    /** SpanSizeLookup - needed to manage the size of the dashboard's items */
    private TileSpanSizeLookup spanSizeLookup;

    /**
     * Constructor.
     * @param context android context
     * @param padding tile padding
     * @param defaultTileHeight default tile height
     */
    public StaticTileAdapter(Context context, int padding, int defaultTileHeight) {
        super();
        this.padding = padding;
        this.defaultTileHeight = defaultTileHeight;
        // Cached for the span lookup and the multiplier; setTileSize computes the column count
        // again for its pixel width.
        columnsNumber = TileUtil.getColumnsNumber(context.getResources());
        spanSizeLookup = new TileSpanSizeLookup();
    }

    @Override
    public List<? extends TileInterface> getData() {
        return getItems();
    }

    @Override
    public BaseWidgetView onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseWidgetView viewHolder = new StaticWidgetView(parent, viewType);
        // The listener is attached only if one is set when the holder is created; the position is
        // read at click time, so it follows later moves.
        if (this.hasOnClikListener()) {
            viewHolder.itemView.setOnClickListener(v -> this.fireOnClick(viewHolder.getAdapterPosition()));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Tiles without a TileView get view type 0, the same value getLayoutId returns when no
        // layout is configured.
        int viewType = 0;
        if (this.getItem(position).getTileView() != null) {
            viewType = this.getItem(position).getTileView().getLayoutId();
        }
        return viewType;
    }

    /**
     * Set the computed size to the view.
     *
     * @param tileContainer view in which set the size
     * @param tileInfo tile object used to compute the size
     */
    protected void setTileSize(View tileContainer, D tileInfo) {
        // Column width in pixels from the current screen width; e.g. 1080 px over 12 columns gives
        // 90.
        int width = tileContainer.getContext().getResources().getDisplayMetrics().widthPixels / TileUtil.getColumnsNumber(tileContainer.getResources());

        // Height covers the tile's height in rows of that width, scaled by the multiplier, minus
        // padding on both sides; e.g. 90 × 6 × 1 − 2 × 8 = 524 px.
        int height = width * tileInfo.getHeight() * TileUtil.getSizeMultiplier(tileInfo, defaultTileHeight, columnsNumber) - padding * 2;

        // Update container
        ViewGroup.LayoutParams layoutParams = tileContainer.getLayoutParams();
        layoutParams.height = height;
        // Width follows the grid cell that the span lookup assigned.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected void applyRoundedCorners(View v, TileView tv) {
        if (v instanceof RoundedTileLayout) {
            Context ctx = v.getContext();
            int topLeft = getPixelRadiusFromPerc(ctx, tv.getTopLeftRadius());
            int topRight = getPixelRadiusFromPerc(ctx, tv.getTopRightRadius());
            int bottomLeft = getPixelRadiusFromPerc(ctx, tv.getBottomLeftRadius());
            int bottomRight = getPixelRadiusFromPerc(ctx, tv.getBottomRightRadius());
            ((RoundedTileLayout) v).applyRoundedCorners(topLeft, topRight, bottomLeft, bottomRight);
        }
    }

    /**
     * Converts a percentage of the screen width, halved in landscape; e.g. 10% of a 1080 px
     * portrait width gives 108, and 10% of a 2400 px landscape width gives 120.
     */
    private int getPixelRadiusFromPerc(Context ctx, float perc) {
        int constraint = ctx.getResources().getDisplayMetrics().widthPixels;
        int orientation = ctx.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            constraint = constraint / 2;
        }
        return Math.round(constraint * perc / 100f);
    }

    @Override
    public void onBindViewHolder(BaseWidgetView holder, int position) {
        D tileInfo = this.getItem(position);
        TileView tileView = tileInfo.getTileView();
        // Items without a TileView are left unbound.
        if (tileView != null) {
            applyRoundedCorners(holder.itemView, tileView);
            setTileSize(holder.itemView, tileInfo);
            holder.init(tileInfo.getName(), "", tileView);
        }
    }

    public TileSpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public int getColumnsNumber() {
        return columnsNumber;
    }

    public int getDefaultTileHeight() {
        return defaultTileHeight;
    }

    /**
     * adapted SpanSizeLookup for {@link TileInterface}
     */
    private class TileSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * Span is the tile width times the size multiplier. If the item or its data cannot be
         * read, the lookup returns 12 instead of passing on any Throwable.
         */
        @Override
        public int getSpanSize(int position) {
            int spanSize = 12;
            try {
                int multiplier = TileUtil.getSizeMultiplier(getItem(position), defaultTileHeight, columnsNumber);
                spanSize = getItem(position).getWidth() * multiplier;
            } catch (Throwable thr) {
                /* to avoid crash if no data at the moment */
            }

            return spanSize;
        }
    }
}
