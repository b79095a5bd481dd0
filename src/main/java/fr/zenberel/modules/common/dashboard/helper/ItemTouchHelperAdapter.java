package fr.zenberel.modules.common.dashboard.helper;

/**
 * Adapter side of {@link SimpleItemTouchHelperCallback}: told when an item is dragged over another one or swiped away.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called each time a dragged item passes over another one.
     *
     * @param fromPosition position of the dragged item
     * @param toPosition   position it is moved to
     * @return true if the item was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been swiped away.
     *
     * @param position position of the dismissed item
     */
    default void onItemDismiss(int position) {
    }
}
