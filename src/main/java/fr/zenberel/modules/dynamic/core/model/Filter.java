/*
 * Abstract base for Jackson-deserialized filters: the JSON "type" property selects the subclass,
 * for example "PERIOD" gives FilterCalendarInterval and "CATEGORY" gives FilterCalendarPredefined.
 */
package fr.zenberel.modules.dynamic.core.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonSubTypes({
        @JsonSubTypes.Type(value = FilterNone.class, name = "NONE"),
        @JsonSubTypes.Type(value = FilterCalendarInterval.class, name = "PERIOD"),
        @JsonSubTypes.Type(value = FilterCalendarPredefined.class, name = "CATEGORY"),
        @JsonSubTypes.Type(value = FilterTopCategory.class, name = "CATEGORIES"),
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
public abstract class Filter implements Serializable {
}
