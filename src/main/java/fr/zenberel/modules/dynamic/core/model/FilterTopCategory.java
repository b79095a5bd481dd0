/*
 * Subtype chosen for filter type "CATEGORIES"; it carries no fields.
 */
package fr.zenberel.modules.dynamic.core.model;

public class FilterTopCategory extends Filter {

}
