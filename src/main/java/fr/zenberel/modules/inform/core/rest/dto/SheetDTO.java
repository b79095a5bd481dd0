/*
 * Holds the raw fields of one sheet record, read through getters; the role is the only field with
 * a setter, and that setter never stores null.
 */
package fr.zenberel.modules.inform.core.rest.dto;

import fr.zenberel.modules.inform.core.model.InformSheet;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class SheetDTO {

    private String uid;
    /**
     * A subCategory of 0 means none, and Converter then falls back to category.
     */
    private long category;
    private long subCategory;
    private String comment;
    private String internalComment;
    private String address;
    /**
     * Converter reads latitude and longitude that are both 0 as no location.
     */
    private double latitude;
    private double longitude;
    private String status;
    private ArrayList<String> images;
    private DateTime creationDate;
    private String serviceNote;
    /**
     * Starts as READER so the role has a value even when none is supplied.
     */
    private InformSheet.Role role = InformSheet.Role.READER;

    public String getUid() {
        return uid;
    }

    public long getCategory() {
        return category;
    }

    public long getSubCategory() {
        return subCategory;
    }

    public String getComment() {
        return comment;
    }

    public String getInternalComment() {
        return internalComment;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public DateTime getCreationDate() {
        return creationDate;
    }

    public String getServiceNote() { return serviceNote; }

    public void setRole(InformSheet.Role role) {
        // A null role is replaced by READER, so setting the role this way always leaves it
        // non-null.
        this.role = role != null ? role : InformSheet.Role.READER;
    }

    public InformSheet.Role getRole() {
        return role;
    }
}
