/*
 * Serializable category node that can form a tree through its children list and carries a
 * selection flag, a display mode and optional coordinates. Ordering follows the id, while getName
 * and toString expose the label. Static factories build Guava predicates that filter collections
 * by selection, by id membership or by label text.
 */
package fr.zenberel.modules.common.category.core.model;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class BaseCategory implements Serializable, Comparable<BaseCategory>,
        CollectionUtils.AlphaSortable, CollectionUtils.LocalizedObject {
    private String id;
    private List<BaseCategory> children;
    /**
     * Selection is view state, not loaded data: CategoryPickerActivity sets it from the stored
     * user preferences after loading.
     */
    private boolean isSelected = false;
    private String label;
    private String icon;
    private boolean refreshEnabled;
    private long refreshFrequency;
    /**
     * Defaults to COLLAPSIBLE, and setDisplayMode falls back to it when given null, so the setter
     * never stores null.
     */
    private DisplayMode displayMode = DisplayMode.COLLAPSIBLE;

    /**
     * Coordinates are nullable, but the getters report a missing value as 0, so callers can't tell
     * a missing coordinate from a real zero.
     */
    private Double latitude = null;
    private Double longitude = null;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public long getRefreshFrequency() {
        return refreshFrequency;
    }

    @Override
    public String getName() {
        return getLabel();
    }

    public List<BaseCategory> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode == null ? DisplayMode.COLLAPSIBLE : displayMode;
    }

    @Override
    public double getLatitude() {
        return latitude != null ? latitude : 0;
    }

    @Override
    public double getLongitude() {
        return longitude != null ? longitude : 0;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int compareTo(BaseCategory other) {
        if (this == other) {
            return 0;
        }
        return StringUtils.compare(id, other.id);
    }

    public static Predicate<BaseCategory> getPredicateIsSelected() {
        return new Predicate<BaseCategory>() {
            @Override
            public boolean apply(BaseCategory category) {
                return category != null && category.isSelected();
            }
        };
    }

    public static Predicate<BaseCategory> getPredicateIdIn(final List<String> ids) {
        return new Predicate<BaseCategory>() {
            @Override
            public boolean apply(BaseCategory category) {
                // Null categories never match, and membership uses List.contains, so ids are
                // matched with equals.
                return category != null && ids.contains(category.getId());
            }
        };
    }

    public static Predicate<BaseCategory> getPredicateNameContains(String textToContain) {
        // An empty search text yields Predicates.alwaysTrue, which accepts every category, null
        // ones included.
        if (StringUtils.isEmpty(textToContain)) {
            return Predicates.alwaysTrue();
        }
        // The search text is lowercased and passed through diacriticsFormat once, here. Each label
        // gets the same treatment in apply, so both sides are compared in the same form.
        final String formattedText = StringUtils.diacriticsFormat(textToContain.toLowerCase());
        return new Predicate<BaseCategory>() {
            @Override
            public boolean apply(BaseCategory category) {
                return category != null && category.getName() != null
                        && StringUtils.diacriticsFormat(category.getName().toLowerCase()).contains(formattedText);
            }
        };
    }
}
