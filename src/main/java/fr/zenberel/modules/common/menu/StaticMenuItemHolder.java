/*
 * Simple clickable menu row whose whole view is a single text view.
 */
package fr.zenberel.modules.common.menu;

import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

public class StaticMenuItemHolder extends BaseClickableViewHolder {

	public final TextView title;

	public StaticMenuItemHolder(ViewGroup parent) {
		super(parent, R.layout.lp_config_sliding_menu_item);

		// The layout root must be a TextView, or this cast throws when the holder is created.
		title = (TextView) itemView;
	}

}
