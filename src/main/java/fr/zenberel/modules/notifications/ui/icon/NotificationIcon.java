/*
 * Module icon inflated from the notification icon layout, exposing its count text view so callers
 * can display a number on it.
 */
package fr.zenberel.modules.notifications.ui.icon;

import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.navigation.StaticModuleIcon;
import fr.zenberel.modules.notifications.R;

public class NotificationIcon extends StaticModuleIcon {

	public final TextView count;
	
	public NotificationIcon(final ViewGroup parent){
		super(parent, R.layout.lp_notification_icon);
		count = itemView.findViewById(R.id.count);
	}
}
