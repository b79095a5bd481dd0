/*
 * An item that points to a map and to a point on it by their ids. The constructor tags every
 * instance with DynamicType.MAP_LINK.
 */
package fr.zenberel.modules.common.model.item.article;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicType;

public class MapLink extends BaseItem {

    private long mapId;
    private long pointId;

    public MapLink() {
        super();
        setType(DynamicType.MAP_LINK);
    }

    public long getMapId() {
        return mapId;
    }

    public long getPointId() {
        return pointId;
    }
}
