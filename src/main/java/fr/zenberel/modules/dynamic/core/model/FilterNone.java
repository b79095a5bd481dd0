/*
 * Subtype chosen for filter type "NONE"; it carries no data.
 */
package fr.zenberel.modules.dynamic.core.model;

public class FilterNone extends Filter {
}
