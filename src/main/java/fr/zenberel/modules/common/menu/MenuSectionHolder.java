/*
 * Menu section header with no icon and no selected color; isSection is always true.
 */
package fr.zenberel.modules.common.menu;

import fr.zenberel.modules.common.config.Config;

public class MenuSectionHolder extends MenuHolder {

	public MenuSectionHolder(int id, String name, int colorDefault) {
		// Sections take no source argument and get Config.FAKE_SOURCE instead.
		super(id, name, Config.FAKE_SOURCE, colorDefault);
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
