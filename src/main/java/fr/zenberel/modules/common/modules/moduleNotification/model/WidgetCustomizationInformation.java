/*
 * Pairs one tile reference with its list of customization items.
 */
package fr.zenberel.modules.common.modules.moduleNotification.model;

import java.util.List;

public class WidgetCustomizationInformation {
    private String tileReference;
    private List<WidgetCustomizationItem> values;

    /**
     * Stores the numeric reference as its decimal string, so 42 becomes "42". The list is kept as
     * given.
     */
    public WidgetCustomizationInformation(long tileReference, List<WidgetCustomizationItem> value) {
        this.tileReference = String.valueOf(tileReference);
        this.values = value;
    }

    public String getTileReference() {
        return tileReference;
    }

    public List<WidgetCustomizationItem> getValues() {
        return values;
    }
}
