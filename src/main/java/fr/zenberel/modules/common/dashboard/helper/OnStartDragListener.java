package fr.zenberel.modules.common.dashboard.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener asked to start dragging a view holder (e.g. when the user touches a tile's handle).
 */
public interface OnStartDragListener {

    /**
     * Called when a view holder must start being dragged.
     *
     * @param viewHolder the view holder to drag
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
