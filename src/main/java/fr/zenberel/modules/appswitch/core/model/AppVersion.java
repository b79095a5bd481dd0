/*
 * Describes one selectable app entry: an id, a name, a logo URL, a zip code, coordinates and a
 * list of version numbers. It implements the CollectionUtils interfaces so collections of entries
 * can be located and sorted alphabetically. Searching needs generateStandardName to have run
 * first, because the predicate reads the stored standardName and not name.
 */
package fr.zenberel.modules.appswitch.core.model;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppVersion implements Serializable, CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable {
  private int id;
  private String name;
  private String logoURL;
  private String zipCode;
  private double latitude;
  private double longitude;
  private String standardName;
  private List<Integer> versions;

  private boolean onlyVisibleInSearch = false;

  public int getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getLogoURL() {
    return logoURL;
  }

  public String getZipCode() {
    return zipCode;
  }

  @Override
  public double getLatitude() {
    return latitude;
  }

  @Override
  public double getLongitude() {
    return longitude;
  }

  public String getStandardName() {
    return standardName;
  }

  public boolean isOnlyVisibleInSearch() {
    return onlyVisibleInSearch;
  }

  /**
   * When versions is unset this returns a new empty list, so callers need no null check; items
   * added to that list are not kept.
   */
  public List<Integer> getVersions() {
    if (versions != null) {
      return versions;
    }
    return new ArrayList<>();
  }

  public void generateStandardName() {
    standardName = StringUtils.standardize(name);
  }

  /**
   * A null search matches every entry, and a null entry always matches. Otherwise an entry matches
   * when its standardized name contains the text or its zip code starts with it; for example, "75"
   * matches zip "75011" but not "01750". The search text is used exactly as given.
   */
  public static Predicate<AppVersion> getSearchPredicate(String search) {
    if (search == null) {
      return appVersion -> true;
    } else {
      return appVersion -> {
        if (appVersion != null) {
          return appVersion.getStandardName() != null && appVersion.getStandardName().contains(search) ||
              appVersion.getZipCode() != null && appVersion.getZipCode().startsWith(search);
        } else {
          return true;
        }
      };
    }
  }

  /**
   * Equality depends on id alone, so two entries with the same id but different names are equal.
   */
  @Override
  public boolean equals(Object object) {
    return object instanceof AppVersion && ((AppVersion) object).id == this.id;
  }
}
