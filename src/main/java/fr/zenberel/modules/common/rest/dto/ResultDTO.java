package fr.zenberel.modules.common.rest.dto;

import java.io.Serializable;

/**
 * The envelope of the API's JSON answers: the payload is in {@code data}.
 */
public class ResultDTO<T> implements Serializable {

    /**
     * Stays null when the answer has no data property.
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
