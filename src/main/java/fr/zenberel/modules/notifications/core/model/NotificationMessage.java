/*
 * One pushed message: id, send date, category id, text, flash flag, and a type with string
 * arguments that getData turns into a BaseItem. isRead starts false and is the flag the manager
 * reads, sets and carries across refreshes.
 */
package fr.zenberel.modules.notifications.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class NotificationMessage implements Serializable {

    private long id;
    /**
     * Read from the JSON field creationDate.
     */
    @JsonProperty("creationDate")
    private DateTime sentDate;

    private long category;
    private String message;

    private DynamicType type;
    private HashMap<String, String> args;

    private boolean flash;

    private boolean isRead = false;

    public long getId() {
        return id;
    }

    public DateTime getSentDate() {
        return sentDate;
    }

    public long getCategory() {
        return category;
    }

    public String getMessage() { return message; }

    public Map<String, String> getArgs() { return args; }

    public DynamicType getType() {
        return type;
    }

    public boolean isFlash() {
        return flash;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Equality is by id only, so two copies of a message with different read flags or text still
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj instanceof NotificationMessage) {
            final NotificationMessage o = (NotificationMessage) obj;
            return id == o.id;
        }

        return false;
    }

    /**
     * Writes the type key into args under "type" before parsing, so the args map is modified and
     * any existing "type" argument is overwritten. Returns null when there are no args.
     */
    public BaseItem getData() {
        if (args != null) {
            if (type != null)
                args.put("type", type.getKey());
            return BaseItem.parse(args);
        }
        return null;
    }

}
