/*
 * Corner or center placement of a menu image, with a lenient lookup by name.
 */
package fr.zenberel.modules.common.menu;

public enum MenuImagePosition {
	TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT, CENTER;

	/**
	 * The match is exact and case-sensitive; null or an unknown name gives TOP_LEFT.
	 */
	public static MenuImagePosition fromName(String name) {
		for (MenuImagePosition tmp : values())
			if (tmp.name().equals(name))
				return tmp;
		return TOP_LEFT;
	}


}
