package fr.zenberel.modules.dynamic.core.model;

/**
 * Sort types for Dynamic configurations
 */
public enum SortType {

    //Default sort
    NORMAL,

    //Sort by nearest distance
    DISTANCE,

    //Sort by name
    ALPHABETICAL,

    //Sort by events (start date) descending
    START_EVENT_DATE_DESC,

    //Sort by events (start date) ascending
    START_EVENT_DATE_ASC


}
