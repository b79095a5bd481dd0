/*
 * Serializable holder for one tutorial screen: its language, an image resource name and an image
 * URL. The constructor trims the resource name before storing it, and the getters return the
 * stored values.
 */
package fr.zenberel.modules.common.config;

import java.io.Serializable;

public class TutorialScreen implements Serializable {
	private final String language;
	private final String imageResourceName;
	private final String imageUrl;

	public TutorialScreen(String language, String imageResourceName, String imageUrl) {
		this.language = language;
		// Names longer than four characters lose their last four, so "screen1_fr" (10 characters)
		// is stored as "screen". Names that are null or four characters or shorter are kept
		// unchanged.
		if(null != imageResourceName && imageResourceName.length() > 4) {
			this.imageResourceName = imageResourceName.substring(0, imageResourceName.length() - 4);
		} else {
			this.imageResourceName = imageResourceName;
		}
		this.imageUrl = imageUrl;
	}

	public String getLanguage() {
		return language;
	}

	public String getImageResourceName() {
		return imageResourceName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
