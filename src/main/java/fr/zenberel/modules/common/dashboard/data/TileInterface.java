/*
 * A tile's display name and its possibly null TileView, on top of size information.
 */
package fr.zenberel.modules.common.dashboard.data;

import fr.zenberel.modules.common.tile.TileSizeInterface;

public interface TileInterface  extends TileSizeInterface {
    String getName();
    TileView getTileView();
}
