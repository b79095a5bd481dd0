/*
 * Lays out the views an adapter supplies in a fixed number of equal-width columns, with cellMargin
 * between columns and between rows. A DataSetObserver rebuilds the child list whenever the adapter
 * reports a change. It offers the child at each position back to the adapter for reuse, trims any
 * extra children and requests layout. onMeasure then sizes each child to a column width and sums
 * the row heights, and onLayout places the children left to right, row by row. The observer is
 * registered in setAdapter and again on attach, and it is unregistered on detach or when the
 * adapter is swapped. Clicks update a single selected position and are forwarded to the item click
 * listener.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import fr.zenberel.modules.common.utils.Logger;

public class SimpleGridView extends ViewGroup {

    /**
     * Marks that no cell is selected. It is the starting value and never a valid child index.
     */
    private static final int SELECTED_POSITION_INVALID = -1;
    private BaseAdapter adapter ;
    private int numColumns = 2;
    private int cellMargin = 0;
    private int selectedPosition = SELECTED_POSITION_INVALID;
    private boolean handleSelection = true;
    /**
     * Non-null only while registered with the current adapter; onAttachedToWindow and setAdapter
     * test it so the observer is not registered twice.
     */
    private DataSetObserver dataSetObserver;
    private OnItemClickListener onItemClickListener ;

    public SimpleGridView(Context context) {
        super(context);
    }

    public SimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (adapter != null) {
            // Column width shares out the space left after the margins between columns, e.g. width
            // 1000, 2 columns and margin 20 give (1000 - 20) / 2 = 490 per cell.
            int width = (parentWidth - (numColumns - 1) * cellMargin) / numColumns;
            int column = 0, line = 0, height = 0, rowHeight = 0;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // Each child gets an exact column width and is capped at that same value in
                // height.
                int childHeightSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                View child = getChildAt(i);
                measureChild(child, childWidthSpec, childHeightSpec);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                column++;
                // A row is complete after numColumns children. The height of its tallest child is
                // added, plus a margin before every row except the first.
                if (column >= numColumns) {
                    height += rowHeight;
                    if (line > 0) {
                        height += cellMargin;
                    }
                    line++;
                    column = 0;
                    rowHeight = 0;
                }
            }
            // Adds the last, partly filled row, e.g. five children in two columns give r1 +
            // (margin + r2) + (margin + r3).
            if (column > 0) {
                height += rowHeight;
                if (line > 0) {
                    height += cellMargin;
                }
            }
            parentHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        // Without an adapter, the incoming sizes are reported unchanged.
        setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter != null) {
            int childXPosition = 0;
            int childYPosition = 0;
            int childWidth = 0;
            int childHeight = 0;
            int column = 0;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                // Stops placing children once the index passes the adapter's count, leaving the
                // remaining children where they were.
                if (i > adapter.getCount()) {
                    Logger.warn("GridView's adapter doesn't seems to be synced with displayed views. This shouldn't happens");
                    return;
                } else {
                    // Starts a new row: x goes back to 0 and y moves down by the height of the
                    // last child placed plus cellMargin.
                    if (column >= numColumns) {
                        childXPosition = 0;
                        childYPosition += childHeight + cellMargin;
                        column = 0;
                    }

                    View child = getChildAt(i);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    child.layout(childXPosition, childYPosition, childXPosition + childWidth, childYPosition + childHeight);
                    childXPosition += childWidth + cellMargin;
                    column++;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer was dropped in onDetachedFromWindow, so a view re-attached with an adapter
        // registers again. It then calls onChanged directly to rebuild its children from the
        // adapter's current data.
        if (adapter != null && dataSetObserver == null) {
            dataSetObserver = new AdapterDataSetObserver();
            adapter.registerDataSetObserver(dataSetObserver);
            dataSetObserver.onChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here lets the adapter stop referencing a view that has left the window;
        // the field is cleared so that attach registers anew.
        if (adapter != null && dataSetObserver != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            dataSetObserver = null;
        }
        super.onDetachedFromWindow();
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        // Negative column counts are rejected.
        if (numColumns < 0) throw new IllegalArgumentException();
        this.numColumns = numColumns;
    }

    public int getCellMargin() {
        return cellMargin;
    }

    public void setCellMargin(int cellMargin) {
        this.cellMargin = cellMargin;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Setting the same adapter again keeps the existing registration and children.
        if (this.adapter == adapter) return;
        if (this.adapter != null && dataSetObserver != null) this.adapter.unregisterDataSetObserver(dataSetObserver);
        dataSetObserver = null;
        this.adapter = adapter;
        if (adapter != null) {
            dataSetObserver = new AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(dataSetObserver);
            // notifyDataSetChanged reaches the observer just registered, so children are built at
            // once for the new adapter.
            this.adapter.notifyDataSetChanged();
        }
    }

    public boolean isHandleSelection() {
        return handleSelection;
    }

    public void setHandleSelection(boolean handleSelection) {
        this.handleSelection = handleSelection;
    }

    /**
     * Clears the selected state on the previously selected child before marking the new one. The
     * position is stored even when no child exists there yet, so isSelected and the next rebuild
     * reflect it.
     */
    public void setSelectedPosition(int position) {
        setSelection(selectedPosition, false);
        selectedPosition = position;
        setSelection(position, true);
    }

    private void setSelection(int position, boolean selected) {
        // Positions outside the current children, including SELECTED_POSITION_INVALID, change
        // nothing, and neither does any call made while handleSelection is off.
        if (handleSelection && position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            child.setSelected(selected);
            child.invalidate();
        }
    }

    public boolean isSelected(int position) {
        // Returns false whenever selection handling is off, whatever position was stored.
        return handleSelection && selectedPosition != SELECTED_POSITION_INVALID && selectedPosition == position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds the children to match the adapter, one child per item, in adapter order.
     */
    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            int itemCount = adapter.getCount();
            int currentChildCount = getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View child = null;
                // The existing child at the same index is offered to getView for reuse; positions
                // beyond the current children get null.
                if (i < currentChildCount) {
                    child = getChildAt(i);
                }
                final View cellView = adapter.getView(i, child, SimpleGridView.this);
                if (cellView != null) {
                    ViewParent parent = cellView.getParent();
                    if (parent != this) {
                        // A view can have only one parent, so it is removed from its current
                        // parent before addView puts it at index i.
                        if (parent != null) ((ViewGroup)parent).removeView(cellView);
                        addView(cellView, i);
                    }
                    // The index is copied into a final local so each click listener reports its
                    // own position. The listener selects the cell first, then notifies with the
                    // adapter's item id.
                    final int index = i;
                    cellView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSelectedPosition(index);
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(SimpleGridView.this, cellView, index, adapter.getItemId(index));
                            }
                        }
                    });
                    // Reapplies the stored selection, since a reused view may carry the selected
                    // state of another position.
                    if (handleSelection) cellView.setSelected(isSelected(i));
                    cellView.invalidate();
                }
            }
            currentChildCount = getChildCount();
            // Children beyond the item count are removed from the end, e.g. 5 children and 3 items
            // remove index 4, then index 3.
            if (itemCount < currentChildCount) {
                while (getChildCount() > itemCount) removeViewAt(getChildCount() - 1);
            }
            // The child count or content may have changed, so measurement and layout run again.
            requestLayout();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SimpleGridView parent, View view, int position, long id);
    }
}
