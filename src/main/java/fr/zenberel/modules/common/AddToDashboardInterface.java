package fr.zenberel.modules.common;

/**
 * Lets a screen showing an item add it to (or remove it from) the user's dashboard as a widget.
 */
public interface AddToDashboardInterface {

    /**
     * @return true if the item is already shown on the dashboard
     */
    boolean isInDashboard();

    /**
     * Adds the item's widget to the dashboard.
     *
     * @return true if the widget was added
     */
    boolean addToDashboard();

    /**
     * Removes the item's widget from the dashboard.
     */
    void removeFromDashboard();
}
