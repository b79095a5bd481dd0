package fr.zenberel.modules.common.widget.model;

import android.content.res.Resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The theme's tile and widget layouts (JSON: the asset {@code json/theme_base.json}, overridden by the theme's own
 * {@code theme/{id}/application/0/design}), looked up by layout id (e.g. a tile's label type), optionally refined by
 * a sub id.
 */
public class UiLayouts implements Serializable {

    /**
     * Order matters: override() removes a replaced layout and appends its replacement at the end,
     * and lookups return the first match.
     */
    private List<LayoutCfg> layouts = new ArrayList<>();

    /**
     * Replaces the layouts having the same id and sub id as one of the given layouts, and adds the others.
     *
     * @param uiLayouts layouts taking precedence over these ones (may be null)
     */
    public void override(UiLayouts uiLayouts) {
        // A null argument, or one without layouts, leaves these layouts unchanged.
        if (uiLayouts == null || uiLayouts.layouts == null) {
            return;
        }
        for (LayoutCfg layout : uiLayouts.layouts) {
            // Sub ids are compared with Objects.equals, so a layout without a sub id replaces the
            // existing one without a sub id. It never replaces one that has a sub id.
            LayoutCfg existing = find(layout.getId(), layout.getSubId());
            if (existing != null) {
                layouts.remove(existing);
            }
            layouts.add(layout);
        }
    }

    /**
     * Prepares the layouts for the screen (dimensions in pixels).
     *
     * @param resources resources of the application
     */
    public void init(Resources resources) {
        for (LayoutCfg layout : layouts) {
            layout.init(resources);
        }
    }

    /**
     * @param id layout id
     * @return the layout with this id and no sub id, or null
     */
    public LayoutCfg getLayout(String id) {
        return find(id, null);
    }

    /**
     * @param id    layout id
     * @param subId sub id refining the layout (may be null)
     * @return the layout with this id and sub id, else the layout with this id alone, or null
     */
    public LayoutCfg getLayout(String id, String subId) {
        // Falls back to the plain layout. For example, ("label", "small") returns the "label"
        // layout when no "small" variant exists.
        LayoutCfg layout = subId != null ? find(id, subId) : null;
        return layout != null ? layout : getLayout(id);
    }

    /**
     * @param layoutId numeric id of a layout ({@link LayoutCfg#getLayoutId()})
     * @return the layout with this numeric id, or null
     */
    public LayoutCfg getLayout(int layoutId) {
        // If two layouts share a numeric id, the first one in the list wins.
        for (LayoutCfg layout : layouts) {
            if (layout.getLayoutId() == layoutId) {
                return layout;
            }
        }
        return null;
    }

    private LayoutCfg find(String id, String subId) {
        for (LayoutCfg layout : layouts) {
            if (Objects.equals(layout.getId(), id) && Objects.equals(layout.getSubId(), subId)) {
                return layout;
            }
        }
        return null;
    }
}
