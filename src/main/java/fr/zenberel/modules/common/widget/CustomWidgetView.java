/*
 * Builds a widget's children from a LayoutCfg held in Config. Each ViewCfg either reuses the view
 * already held in a field of this object whose name equals the config id, or creates a new view;
 * it is then configured inside the root ConstraintLayout and written back to that field.
 * Subclasses receive views by declaring View fields named after config ids, and BaseWidgetView's
 * public name, subName and icon fields get filled the same way.
 */
package fr.zenberel.modules.common.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.model.LayoutCfg;
import fr.zenberel.modules.common.widget.model.ViewCfg;

import java.lang.reflect.Field;

public class CustomWidgetView extends BaseWidgetView {

    public CustomWidgetView(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public CustomWidgetView(ViewGroup parent) {
        super(parent, 0);
    }

    protected void configureLayout(String id) {
        LayoutCfg layout = Config.getInstance().getUiLayouts().getLayout(id);
        if (layout != null)
            initLayout(layout);
        else {
            // An unknown id only logs, and the inflated layout is left as it is.
            Logger.error("Missing layout %s", id);
        }
    }

    protected void initLayout(final LayoutCfg layout) {
        if (itemView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) itemView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // ConstraintLayout constraints refer to children by id, so every direct child
                // without one is given a generated id.
                if (viewGroup.getChildAt(i).getId() == View.NO_ID) {
                    viewGroup.getChildAt(i).setId(ViewCompat.generateViewId());
                }
            }
            // Turning clipping off lets children draw outside the root's bounds.
            viewGroup.setClipChildren(false);
        }
        if (layout.getHeight() > 0) {
            // Height is counted in twelfths of the screen width: a height of 3 on a 1080 px wide
            // screen gives 3 * 1080 / 12 = 270 px, with a width of 1080 px. Non-positive heights
            // keep the existing params.
            itemView.getLayoutParams().height = (int) (layout.getHeight() * itemView.getResources().getDisplayMetrics().widthPixels / 12f);
            itemView.getLayoutParams().width = itemView.getResources().getDisplayMetrics().widthPixels;
        }
        if (layout.getViews() != null) {
            for (ViewCfg Cfg : layout.getViews()) {
                if (Cfg == null)
                    continue;
                Field field;
                View view = null;
                // If the field is missing, holds null or cannot be read, the code falls through to
                // creating a view.
                if (StringUtils.hasLength(Cfg.getId())) {
                    field = getField(Cfg.getId());
                    if (field != null) {
                        try {
                            view = (View) field.get(this);
                        } catch (Throwable e) {
                            Logger.error("", e);
                        }
                    }
                }
                if (view == null) {
                    view = Cfg.createView(itemView.getContext());
                    if (view != null) {
                        view.setId(ViewCompat.generateViewId());
                    }
                }
                if (view != null) {
                    // itemView must be a ConstraintLayout here, or this cast throws.
                    Cfg.configure((ConstraintLayout) itemView, view);
                    field = StringUtils.hasLength(Cfg.getId()) ? getField(Cfg.getId()) : null;
                    try {
                        // The view is stored only if the field's type accepts its class; a
                        // mismatched view is still configured but is not kept in the field.
                        if (field != null
                                && field.getType().isAssignableFrom(view.getClass())) {
                            field.set(this, view);
                        }
                    } catch (Throwable e) {
                        Logger.error("", e);
                    }
                }
            }
        }
    }

    private Field getField(String id) {
        Field field;
        try {
            // Public fields, including inherited ones, are searched first, then fields declared by
            // the runtime class itself, which are made accessible. Non-public fields of
            // superclasses are not found, and the method returns null when neither lookup
            // succeeds.
            field = this.getClass().getField(id);
        } catch (NoSuchFieldException e1) {
            field = null;
            try {
                field = this.getClass().getDeclaredField(id);
                field.setAccessible(true);
            } catch (NoSuchFieldException e2) {
                // No field with this name: return null.
            }
        }
        return field;
    }
}
