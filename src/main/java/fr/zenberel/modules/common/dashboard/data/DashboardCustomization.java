/*
 * Three dashboard customization modes, with a case-sensitive lookup by name that returns the given
 * default for null or unknown input.
 */
package fr.zenberel.modules.common.dashboard.data;

public enum DashboardCustomization {
    OFF, MOVE, EDIT;

    public static DashboardCustomization getValue(String value, DashboardCustomization defaultValue) {
        if (value != null) {
            for (DashboardCustomization dashboardCustomization : values()) {
                if (dashboardCustomization.name().equals(value))
                    return dashboardCustomization;
            }
        }
        return defaultValue;
    }
}
