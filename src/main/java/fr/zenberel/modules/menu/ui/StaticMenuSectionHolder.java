/*
 * Shows a menu section header, binding the section's title text and default colour onto the
 * layout's title view.
 */
package fr.zenberel.modules.menu.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.menu.R;

public class StaticMenuSectionHolder extends BaseClickableViewHolder {

    private final TextView title;

    public StaticMenuSectionHolder(ViewGroup parent) {
        super(parent, R.layout.lp_menu_section);
        title = itemView.findViewById(R.id.title);
    }

    public void onBindViewHolder(ConfigHolder bill) {
        // The cast throws ClassCastException when the bound item is not a MenuSectionHolder.
        MenuSectionHolder section = (MenuSectionHolder) bill;
        title.setText(section.getTitle());
        title.setTextColor(section.getColorDefault());
    }
}
