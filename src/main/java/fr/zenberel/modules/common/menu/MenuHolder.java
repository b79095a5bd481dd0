/*
 * Abstract menu entry that adds a default color to the shared config fields. isSection tells
 * section headers apart from module entries.
 */
package fr.zenberel.modules.common.menu;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;

public abstract class MenuHolder extends ConfigHolder {

	public static String SECTION = "section";
	public static String ENTRY = "entry";

	private int colorDefault;

	/**
	 * The color is kept as a plain int, passed through unchanged.
	 */
	public MenuHolder(int id, String name, Source source, int colorDefault) {
		super(id, name, source);
		this.colorDefault = colorDefault;
	}

	public abstract boolean isSection();

	public int getColorDefault() {
		return colorDefault;
	}

	public void setColorDefault(int colorDefault) {
		this.colorDefault = colorDefault;
	}
}
