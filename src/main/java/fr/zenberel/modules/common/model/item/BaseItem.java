package fr.zenberel.modules.common.model.item;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.model.ModelResolver;
import fr.zenberel.modules.common.model.item.article.Address;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.utils.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * An item of the API (article, photo, video, webcam, module...): its concrete class is chosen from its
 * {@code type} by {@link ModelResolver}. Two items are equal when they have the same class, type and id.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(ModelResolver.class)
public class BaseItem implements Serializable {

    protected long id;
    /** the application (town) the item belongs to */
    private int appId;
    private String name;
    private DynamicType type;
    private String imageURL;
    private String description;
    private DateTime publishDate;
    private double latitude;
    private double longitude;
    private Address address;
    private String geoJson;
    /** the item's category label (e.g. an article's kind of place) */
    private String category;
    /** the item holds all its data (not only the summary of a list) */
    private boolean complete;
    /** the id of the item in the system it was imported from (e.g. an article's) */
    private String importId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DynamicType getType() {
        return type;
    }

    public void setType(DynamicType type) {
        this.type = type;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasPosition() {
        // Only both coordinates at exactly 0 mean "no position"; e.g. 0, 2.35 still has one.
        return latitude != 0 || longitude != 0;
    }

    /**
     * @return the item's position, or null when it has none
     */
    @JsonIgnore
    public LatLng getPosition() {
        return hasPosition() ? new LatLng(latitude, longitude) : null;
    }

    public Address getAddress() {
        return address;
    }

    public String getGeoJson() {
        return geoJson;
    }

    public String getCategory() {
        return category;
    }

    /**
     * @return the id of the item in the system it was imported from, or null
     */
    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * @return an item of the class that the type names (e.g. {@link Article}), with this id and type only
     */
    public static BaseItem get(long id, DynamicType type) {
        Map<String, String> args = new HashMap<>();
        args.put("id", String.valueOf(id));
        args.put("type", type.getKey());
        // Returns null when parse can't read these args.
        return parse(args);
    }

    /**
     * @param args the item's properties as strings (e.g. a push message's args), {@code type} choosing its class
     * @return the item they describe, or null when they can't be read
     */
    public static BaseItem parse(Map<String, String> args) {
        // A new mapper per call, with the same set-up as the API converter, so the same names and
        // enum keys are read.
        ObjectMapper objectMapper = new ObjectMapper();
        CustomJacksonHttpMessageConverter.configureObjectMapper(objectMapper);
        try {
            // The type property picks the class through ModelResolver and, being visible, also
            // fills the type field; conversion failures arrive as IllegalArgumentException.
            return objectMapper.convertValue(args, BaseItem.class);
        } catch (IllegalArgumentException e) {
            Logger.warn("Unreadable item " + args, e);
            return null;
        }
    }

    /**
     * @return true when the item can be shown
     */
    public boolean isValid() {
        // Subclasses override this to refuse items that can't be shown.
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() rather than instanceof: an object of a subclass is never equal to one of
        // another class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseItem other = (BaseItem) obj;
        // Only class, id and type count, so a list summary and the complete copy of one item are
        // equal.
        return id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, to stay consistent with it.
        return Objects.hash(id, type);
    }
}
