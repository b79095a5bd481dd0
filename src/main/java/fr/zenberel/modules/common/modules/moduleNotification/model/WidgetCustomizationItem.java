/*
 * One typed id inside a widget's customization values, held in public fields.
 */
package fr.zenberel.modules.common.modules.moduleNotification.model;

public class WidgetCustomizationItem {
    public String type;
    public String id;

    public WidgetCustomizationItem(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
