package fr.zenberel.modules.common.tile;

import java.util.List;

/**
 * Adapter showing tiles on the tile grid.
 */
public interface TileAdapterInterface {

    /**
     * @return the tiles shown by the adapter, in display order
     */
    List<? extends TileSizeInterface> getData();
}
