/*
 * Starts a module from its source and asks for a navigation update.
 */
package fr.zenberel.modules.common.navigation;

import fr.zenberel.modules.common.config.Source;

public interface NavigationListener {

    void startModule(Source source, boolean doSearchCurrentTab);

    void requestNavigationUpdate();
}
