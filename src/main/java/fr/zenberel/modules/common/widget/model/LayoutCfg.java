package fr.zenberel.modules.common.widget.model;

import android.content.res.Resources;

import java.io.Serializable;
import java.util.List;

/**
 * A layout of the theme ({@link UiLayouts}): the views to place in a tile or widget, and optionally its height.
 */
public class LayoutCfg implements Serializable {

    /** Layout id, e.g. a tile label type (NONE, TEXTBOX, NAME) or a widget kind (WEATHER...) */
    private String id;

    /** Optional refinement of the id (e.g. the analytics name of a source) */
    private String subId;

    /** Height of the view in twelfths of the screen width; 0 to let the container size it */
    private float height;

    private List<ViewCfg> views;

    public String getId() {
        return id;
    }

    public String getSubId() {
        return subId;
    }

    public float getHeight() {
        return height;
    }

    public List<ViewCfg> getViews() {
        return views;
    }

    /**
     * @return a numeric id of the layout, derived from its id and sub id (never 0), used as a view type
     */
    public int getLayoutId() {
        // A null subId or id becomes the text "null" in the key. Equal id and subId pairs always
        // get the same view type.
        int layoutId = (id + "/" + subId).hashCode();
        // A hash of 0 is replaced by 1, so 0 is never returned.
        return layoutId != 0 ? layoutId : 1;
    }

    /**
     * A null view list or a null entry in it is skipped.
     */
    void init(Resources resources) {
        if (views != null) {
            for (ViewCfg view : views) {
                if (view != null) {
                    view.init(resources);
                }
            }
        }
    }
}
