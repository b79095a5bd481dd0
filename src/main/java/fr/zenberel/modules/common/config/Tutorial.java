/*
 * Immutable, serializable description of a tutorial: an id, colors and a localized label for its
 * button, a background color, and the list of screens it shows. The constructor sets every field
 * once and each getter returns the stored value. getScreens hands back the same list object that
 * was passed in, so callers that change it change the tutorial's screens.
 */
package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.LocalizedString;

import java.io.Serializable;
import java.util.ArrayList;

public class Tutorial implements Serializable {
	private final int id;
	private final int buttonTextColor;
	private final int buttonBackgroundColor;
	private final LocalizedString buttonText;
	private final int backgroundColor;
	private final ArrayList<TutorialScreen> screens;

	public Tutorial(int id, int buttonTextColor, int buttonBackgroundColor, LocalizedString buttonText, int backgroundColor, ArrayList<TutorialScreen> screens) {
		this.id = id;
		this.buttonTextColor = buttonTextColor;
		this.buttonBackgroundColor = buttonBackgroundColor;
		this.buttonText = buttonText;
		this.backgroundColor = backgroundColor;
		this.screens = screens;
	}

	public int getId() {
		return id;
	}

	public int getButtonTextColor() {
		return buttonTextColor;
	}

	public int getButtonBackgroundColor() {
		return buttonBackgroundColor;
	}

	public LocalizedString getButtonText() {
		return buttonText;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public ArrayList<TutorialScreen> getScreens() {
		return screens;
	}
}
