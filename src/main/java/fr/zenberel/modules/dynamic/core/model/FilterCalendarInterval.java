/*
 * Subtype chosen for filter type "PERIOD"; it carries no fields.
 */
package fr.zenberel.modules.dynamic.core.model;

public class FilterCalendarInterval extends Filter {

}
