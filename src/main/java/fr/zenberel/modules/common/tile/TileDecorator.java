package fr.zenberel.modules.common.tile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration spacing the tiles of a grid: each tile gets the same spacing on its four sides.
 */
public class TileDecorator extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * @param spacing space around each tile, in pixels
     */
    public TileDecorator(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Every side gets spacing, so two neighbouring tiles are 2 × spacing apart while the
        // grid's edge gets a single spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
