/*
 * A read-only message with a title, body text and a Joda sending timestamp. It offers only getters
 * and the default constructor.
 */
package fr.zenberel.modules.common.model.item.article;

import java.io.Serializable;

import org.joda.time.DateTime;

public class Message implements Serializable {

    private String title;
    private String message;
    private DateTime sendingDate;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public DateTime getSendingDate() {
        return sendingDate;
    }
}
