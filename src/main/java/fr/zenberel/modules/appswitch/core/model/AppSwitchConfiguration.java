/*
 * Reads the app-switch screen settings from a Source once, in the constructor, and exposes them as
 * read-only values. The notification flag comes straight from the source and defaults to false.
 * Each of the four texts comes from a localized entry and falls back to an empty string when the
 * entry or its current value is absent, so none of the getters returns null.
 */
package fr.zenberel.modules.appswitch.core.model;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.Source;

import java.io.Serializable;

public class AppSwitchConfiguration implements Serializable {

  private final boolean activatedNotifications;
  /**
   * Starts as "" so that a missing "search_hint" entry still leaves a non-null text; the three
   * fields below follow the same rule.
   */
  private String searchHint = "";
  private String favoritesTitle = "";
  private String aroundMeTitle = "";
  private String geolocationMessage = "";

  public AppSwitchConfiguration(Source source) {
    this.activatedNotifications = source.getBoolean("activatedNotifications", false);

    LocalizedString searchHintString = source.getLocalizedString("search_hint");
    // The entry and its resolved value are both checked, because either one may be null; get() is
    // then called again for the assignment.
    if (searchHintString != null && searchHintString.get() != null) {
      this.searchHint = searchHintString.get();
    }

    LocalizedString favoritesTitleString = source.getLocalizedString("favorites_title");
    if (favoritesTitleString != null && favoritesTitleString.get() != null) {
      this.favoritesTitle = favoritesTitleString.get();
    }

    LocalizedString aroundMeTitleString = source.getLocalizedString("around_me_title");
    if (aroundMeTitleString != null && aroundMeTitleString.get() != null) {
      this.aroundMeTitle = aroundMeTitleString.get();
    }

    LocalizedString geolocationMessageString = source.getLocalizedString("geolocation_message");
    if (geolocationMessageString != null && geolocationMessageString.get() != null) {
      this.geolocationMessage = geolocationMessageString.get();
    }

  }

  public boolean isActivatedNotifications() {
    return activatedNotifications;
  }

  public String getSearchHint() {
    return searchHint;
  }

  public String getFavoritesTitle() {
    return favoritesTitle;
  }

  public String getAroundMeTitle() {
    return aroundMeTitle;
  }

  public String getGeolocationMessage() {
    return geolocationMessage;
  }
}
