/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package fr.zenberel.modules.appswitch.core;

public final class AppSwitchManager$$ExternalSyntheticBackport0 {}
