package fr.zenberel.modules.common.dashboard.helper;

/**
 * View holder side of {@link SimpleItemTouchHelperCallback}: told when it is picked up for a drag and when it is released.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the item is picked up to be moved.
     */
    void onItemSelected();

    /**
     * Called when the move is over and the item is back to its idle state.
     */
    void onItemClear();
}
