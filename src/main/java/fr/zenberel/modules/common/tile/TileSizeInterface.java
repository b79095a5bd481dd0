package fr.zenberel.modules.common.tile;

/**
 * Size of a tile on the tile grid, in grid units (12 units make the full width of the portrait grid).
 */
public interface TileSizeInterface {

    /**
     * @return the tile's width in grid units
     */
    int getWidth();

    /**
     * @return the tile's height in grid units (a unit is as high as a grid column is wide)
     */
    int getHeight();
}
