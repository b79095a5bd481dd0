package fr.zenberel.modules.common.tile;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizing and ordering of tiles on the tile grid. Tiles are sized in units of a 12 column grid (the full width in
 * portrait); in landscape the grid has 24 columns, so that tiles keep half their portrait size.
 */
public final class TileUtil {

    /** Number of columns of the grid the tile sizes refer to */
    public static final int GRID_COLUMNS = 12;

    /** Tile height used when there is no tile to take it from */
    private static final int DEFAULT_TILE_HEIGHT = 6;

    private TileUtil() {
    }

    /**
     * @param resources resources of the screen showing the grid
     * @return the number of columns of the grid: 12 in portrait, 24 in landscape
     */
    public static int getColumnsNumber(Resources resources) {
        boolean landscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? 2 * GRID_COLUMNS : GRID_COLUMNS;
    }

    /**
     * Converts a tile padding of the configuration (dp) to pixels.
     *
     * @param resources resources giving the screen density
     * @param padding   padding in dp
     * @return padding in pixels
     */
    public static int convertPadding(Resources resources, int padding) {
        // E.g. 4 dp at density 2.625 gives 10.5, rounded to 11 px.
        return Math.round(padding * resources.getDisplayMetrics().density);
    }

    /**
     * @param tiles tiles of a grid (may be null)
     * @return the height of the smallest tile, the grid's row height
     */
    public static int getDefaultTileHeight(List<? extends TileSizeInterface> tiles) {
        int height = 0;
        if (tiles != null) {
            for (TileSizeInterface tile : tiles) {
                // Null tiles and heights of 0 or less are skipped; an empty or null list falls
                // back to DEFAULT_TILE_HEIGHT.
                if (tile != null && tile.getHeight() > 0 && (height == 0 || tile.getHeight() < height)) {
                    height = tile.getHeight();
                }
            }
        }
        return height > 0 ? height : DEFAULT_TILE_HEIGHT;
    }

    /**
     * Returns the factor applied to a tile's width (in columns) and height on a grid: 1, except for a tile spanning
     * the whole 12 column width on a wider grid (landscape), which keeps spanning the whole row and so is scaled up.
     *
     * @param tile              the tile
     * @param defaultTileHeight row height of the grid
     * @param columnsNumber     number of columns of the grid
     * @return the scale factor of the tile
     */
    public static int getSizeMultiplier(TileSizeInterface tile, int defaultTileHeight, int columnsNumber) {
        if (columnsNumber > GRID_COLUMNS && tile.getWidth() >= GRID_COLUMNS) {
            // 24 / 12 = 2 in landscape, so a 12 wide tile spans all 24 columns.
            return columnsNumber / GRID_COLUMNS;
        }
        return 1;
    }

    /**
     * Orders tiles row by row on the grid. When {@code fillGaps} is true, the space left at the end of a row by a
     * tile too wide for it is filled with the next tiles that fit in it; otherwise the order is kept.
     *
     * @param data              tiles in their current order
     * @param fillGaps          whether the following tiles may be moved up to fill the rows
     * @param defaultTileHeight row height of the grid
     * @param columnsNumber     number of columns of the grid
     * @return a new list (an {@link ArrayList}) with the tiles in display order
     */
    public static <T extends TileSizeInterface> List<T> reOrderData(List<T> data, boolean fillGaps,
                                                                    int defaultTileHeight, int columnsNumber) {
        // Works on a copy, so the caller's list is never modified.
        ArrayList<T> remaining = new ArrayList<>(data);
        ArrayList<T> ordered = new ArrayList<>(remaining.size());
        // Columns still free in the current row; equal to columnsNumber at the start of a row.
        int spaceLeft = columnsNumber;

        while (!remaining.isEmpty()) {
            int index = 0;
            // Searched only in a partly filled row; a fresh row always takes the next tile in
            // order.
            if (fillGaps && spaceLeft < columnsNumber) {
                index = indexOfFirstFitting(remaining, spaceLeft, defaultTileHeight, columnsNumber);
                if (index < 0) {
                    // nothing fits in this row any more: start a new one
                    index = 0;
                    spaceLeft = columnsNumber;
                }
            }
            T tile = remaining.remove(index);
            int span = getSpan(tile, defaultTileHeight, columnsNumber);
            // A tile too wide for what is left starts a new row, leaving the gap empty.
            if (span > spaceLeft) {
                spaceLeft = columnsNumber;
            }
            spaceLeft -= span;
            // An exactly full row starts the next one. E.g. 12 columns, widths 8, 6, 4: with
            // fillGaps the order is 8, 4, 6; without it, 8, 6, 4 with 6 starting a new row.
            if (spaceLeft <= 0) {
                spaceLeft = columnsNumber;
            }
            ordered.add(tile);
        }
        return ordered;
    }

    private static <T extends TileSizeInterface> int indexOfFirstFitting(List<T> tiles, int spaceLeft,
                                                                         int defaultTileHeight, int columnsNumber) {
        for (int i = 0; i < tiles.size(); i++) {
            if (getSpan(tiles.get(i), defaultTileHeight, columnsNumber) <= spaceLeft) {
                return i;
            }
        }
        return -1;
    }

    private static int getSpan(TileSizeInterface tile, int defaultTileHeight, int columnsNumber) {
        // Capped at the row width. E.g. on 24 columns a 12 wide tile spans 24, and a 6 wide tile
        // spans 6.
        return Math.min(columnsNumber, tile.getWidth() * getSizeMultiplier(tile, defaultTileHeight, columnsNumber));
    }
}
