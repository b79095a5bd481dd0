/*
 * Geographic zone with an id, name, description, entry and exit messages, centre coordinates and
 * an integer radius, compared field by field.
 */
package fr.zenberel.modules.notifications.core.model;

import fr.zenberel.modules.common.utils.StringUtils;

public class Zone {

    private long id;
    private String name;

    private String description;

    private String entryMessage;
    private String exitMessage;

    private double latitude;
    private double longitude;
    private int radius;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getEntryMessage() {
        return entryMessage;
    }

    public String getExitMessage() {
        return exitMessage;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Compares every field: strings through StringUtils.equals and numbers with ==. Two zones that
     * differ only in radius are therefore unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Zone) {
            Zone zone = (Zone) obj;
            return zone.id == this.id
                    && StringUtils.equals(zone.name, this.name)
                    && StringUtils.equals(zone.description, this.description)
                    && StringUtils.equals(zone.entryMessage, this.entryMessage)
                    && StringUtils.equals(zone.exitMessage, this.exitMessage)
                    && zone.latitude == this.latitude
                    && zone.longitude == this.longitude
                    && zone.radius == this.radius;
        }
        // Any non-Zone argument, including null, ends here and gets Object's identity check, which
        // returns false.
        return super.equals(obj);
    }
}
