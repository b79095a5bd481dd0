package fr.zenberel.modules.notifications.core.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.notifications.R;

import java.io.Serializable;

/**
 * Equality and ordering use only id, so categories with the same id but different titles are equal
 * and compare as 0. The raw Comparable forces the type check in compareTo.
 */
public class NotificationCategory implements Serializable, Comparable {

    /**
     * Local entry with id -1 and no name; getName(Context) shows it with the notification_all
     * string.
     */
    public final static NotificationCategory DEFAULT_CATEGORY = new NotificationCategory(-1);

    private long id;
    @JsonProperty("title")
    private String name;
    @JsonProperty("picture")
    private String pictureUrl;

    private NotificationCategory(long id) {
        this.id = id;
    }

    /**
     * No-arg constructor used by Jackson when deserializing.
     */
    public NotificationCategory() {}

    public long getId() {
        return id;
    }

    /**
     * A null name falls back to the localized notification_all string; getName() returns the raw
     * null.
     */
    public String getName(Context context) {
        if (name == null)
            return context.getString(R.string.notification_all);
        return name;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another)
            return true;

        if (another == null || getClass() != another.getClass())
            return false;

        NotificationCategory that = (NotificationCategory) another;

        return id == that.id;
    }

    @Override
    public int compareTo(Object another) {
        if (!(another instanceof NotificationCategory)) {
            // parameter is not the same type

            // to enforce the contract that the ordering methods support,
            // if the parameter is not the right type, throw a ClassCastException

            throw new ClassCastException();
        }
        // cast parameter object (from signature in java.lang.Comparable interface) to correct type
        NotificationCategory anotherCategory = (NotificationCategory) another;
        // Compares explicitly because subtracting two longs and casting to int could flip the
        // sign.
        if (getId() < anotherCategory.getId())
            return -1;
        if (getId() == anotherCategory.getId())
            return 0;
        return 1;
    }
}
