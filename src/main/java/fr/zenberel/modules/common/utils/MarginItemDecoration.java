package fr.zenberel.modules.common.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView decoration putting a margin between consecutive items, along the list's orientation.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;
    private final int orientation;

    /**
     * @param margin      the space between two items, in pixels
     * @param orientation {@link RecyclerView#HORIZONTAL} (0) or {@link RecyclerView#VERTICAL} (1)
     */
    public MarginItemDecoration(int margin, int orientation) {
        this.margin = margin;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The first item (position 0) and views with no adapter position (-1) get no offset, so
        // the margin appears only between items.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        // Only the leading side is offset, so n items get n - 1 margins.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = margin;
        } else {
            outRect.top = margin;
        }
    }
}
