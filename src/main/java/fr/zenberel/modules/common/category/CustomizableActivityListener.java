/*
 * Callback for an activity to report that customization finished or was canceled.
 */
package fr.zenberel.modules.common.category;

public interface CustomizableActivityListener {
    void onCustomizationFinished();

    void onCutomizationCanceled();
}
