/*
 * Base adapter for FlippingWidgetView content. It gives subclasses the widget holder and a route
 * to the view's loading spinner, which FlippingWidgetView also hides itself once items exist.
 */
package fr.zenberel.modules.common.widget;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;

public abstract class BaseWidgetRecyclerAdapter <D, VH extends RecyclerView.ViewHolder> extends ArrayListRecyclerAdapter<D, VH> {
    private final FlippingWidgetView flippingWidgetView;
    protected final WidgetHolder widgetHolder;

    protected BaseWidgetRecyclerAdapter(FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder) {
        this.flippingWidgetView = flippingWidgetView;
        this.widgetHolder = widgetHolder;
    }

    protected void setLoadingState(boolean loadingState) {
        flippingWidgetView.setLoadingState(loadingState);
    }
}
