/*
 * Constructors that look up a LayoutCfg in Config by string id (optionally with a subId) or by int
 * id and apply it with initLayout. A missing layout is skipped silently, except in the string-only
 * constructor, which logs through configureLayout.
 */
package fr.zenberel.modules.common.widget;

import android.view.ViewGroup;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.widget.model.LayoutCfg;

public class StaticWidgetView extends CustomWidgetView {
    public StaticWidgetView(ViewGroup parent, String id, String subId) {
        super(parent);
        LayoutCfg layout = Config.getInstance().getUiLayouts().getLayout(id, subId);
        if (layout != null)
            initLayout(layout);
    }

    public StaticWidgetView(ViewGroup parent, int id) {
        super(parent);
        LayoutCfg layout = Config.getInstance().getUiLayouts().getLayout(id);
        if (layout != null)
            initLayout(layout);
    }

    public StaticWidgetView(ViewGroup parent, int id, int layoutId) {
        // This one also inflates layoutId inside the base layout before the config is applied.
        super(parent, layoutId);
        LayoutCfg layout = Config.getInstance().getUiLayouts().getLayout(id);
        if (layout != null)
            initLayout(layout);
    }

    public StaticWidgetView(ViewGroup parent, String id) {
        super(parent);
        configureLayout(id);
    }
}
