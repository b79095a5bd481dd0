/*
 * Declares a class with no fields or methods.
 */
package fr.zenberel.modules.common.dashboard;

public class AddToDashboardManager {

}
