/*
 * Menu entry for a module, carrying an icon and a selected-state color in addition to the default
 * color. isSection is always false.
 */
package fr.zenberel.modules.common.menu;

import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.config.Source;

public class MenuModuleHolder extends MenuHolder {

	/**
	 * The icon is fixed at construction, while both colors can be changed later.
	 */
	private final ImageConfig icon;
	private int colorSelected;

	public MenuModuleHolder(int id, String name, Source source, int colorDefault, int colorSelected, ImageConfig icon) {
		super(id, name, source, colorDefault);
		this.colorSelected = colorSelected;
		this.icon = icon;
	}

	public void setColorSelected(int color) {
		colorSelected = color;
	}

	public int getColorSelected() {
		return colorSelected;
	}

	public ImageConfig getIcon() {
		return icon;
	}

	@Override
	public boolean isSection() {
		return false;
	}
}
