/*
 * Callback for the outcome of switching to another App: success with that App, or failure.
 */
package fr.zenberel.modules.appswitch;

import fr.zenberel.modules.common.model.item.App;

public interface AppSwitchNavigationInterface {
    void onAppSwitch(App app);
    void onAppSwitchFailed();
}
