/*
 * View holder built on BaseClickableViewHolder with the given layout. It caches that layout's
 * R.id.icon image view, which is null if the layout has no such id.
 */
package fr.zenberel.modules.common.navigation;

import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;

public class StaticModuleIcon extends BaseClickableViewHolder {
    public final ImageView icon;

    public StaticModuleIcon(ViewGroup parent, int layout) {
        super(parent, layout);
        icon = itemView.findViewById(R.id.icon);
    }
}
