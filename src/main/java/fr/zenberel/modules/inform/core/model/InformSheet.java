package fr.zenberel.modules.inform.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * A report (the draft being written, kept with Hawk, or one of the server's list): its category, text,
 * photos (local paths or URLs), position and address, status and the user's role on it.
 */
public class InformSheet implements Serializable {

    /** What the user may do with a report of the list: read it, or also change its status */
    public enum Role {
        READER,
        EDITOR
    }

    private String uid;
    private long category;
    private DateTime date;
    private String description;
    private String internalDescription;
    private String serviceNote;
    private String address;
    private boolean addressSetByUser;
    /** the position, kept as two numbers (LatLng is neither Serializable nor readable by Jackson) */
    private Double latitude;
    private Double longitude;
    private Status status;
    /**
     * A sheet is a reader's unless the role is set to EDITOR.
     */
    private Role role = Role.READER;
    /**
     * Never null by default; getPhotos() hands out this same list for callers to change.
     */
    private ArrayList<String> photos = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInternalDescription() {
        return internalDescription;
    }

    public void setInternalDescription(String internalDescription) {
        this.internalDescription = internalDescription;
    }

    public String getServiceNote() {
        return serviceNote;
    }

    public void setServiceNote(String serviceNote) {
        this.serviceNote = serviceNote;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isAddressSetByUser() {
        return addressSetByUser;
    }

    public void setAddressSetByUser(boolean addressSetByUser) {
        this.addressSetByUser = addressSetByUser;
    }

    /**
     * Ignored by Jackson, which reads and writes latitude and longitude as plain fields instead.
     */
    @JsonIgnore
    public LatLng getLatLng() {
        // Returns null when either coordinate is missing. Each call returns a new LatLng, so
        // changing it does not change the sheet.
        return latitude != null && longitude != null ? new LatLng(latitude, longitude) : null;
    }

    @JsonIgnore
    public void setLatLng(LatLng latLng) {
        // A null position clears both coordinates together.
        this.latitude = latLng != null ? latLng.latitude : null;
        this.longitude = latLng != null ? latLng.longitude : null;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * @return the photos' paths (or URLs), a list that callers add to and remove from
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }
}
