/*
 * Base adapter for the auto and manual flipping widget. It wires every bound item's touch and
 * click events to an OnItemSelected listener and lets subclasses toggle the owning view's loading
 * spinner. Subclasses that override onBindViewHolder must call super to keep these listeners.
 */
package fr.zenberel.modules.common.widget;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;

public abstract class BaseAutoAndManualFlippingWidgetRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends ArrayListRecyclerAdapter<D, VH> {
    private final AutoAndManualFlippingWidgetView flippingWidgetView;
    private OnItemSelected itemSelectedListener;

    protected final WidgetHolder widgetHolder;

    protected BaseAutoAndManualFlippingWidgetRecyclerAdapter(AutoAndManualFlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder) {
        this.flippingWidgetView = flippingWidgetView;
        this.widgetHolder = widgetHolder;
    }

    protected void setLoadingState(boolean loadingState) {
        flippingWidgetView.setLoadingState(loadingState);
    }

    public void setItemSelectedListener(OnItemSelected itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The null check makes items bound before a listener is set ignore clicks.
        holder.itemView.setOnClickListener(v -> {if (itemSelectedListener != null) itemSelectedListener.onItemSelected();});
        holder.itemView.setOnTouchListener((v, event) -> {
            // Returning false leaves the touch unconsumed, so a tap first stops auto-swipe on
            // ACTION_DOWN and then still reaches the click listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN && itemSelectedListener != null) itemSelectedListener.onItemPressed();
            return false;
        });
    }

    /**
     * Implemented by AutoAndManualFlippingWidgetView: a press stops the timer, and a selection is
     * forwarded as a parent click.
     */
    public interface OnItemSelected {
        void onItemSelected();
        void onItemPressed();
    }
}
