/*
 * Lets the web page's JavaScript ask for the favorite app IDs of the first app-switch source,
 * which are returned through the inherited callback.
 */
package fr.zenberel.modules.appswitch

import android.webkit.JavascriptInterface

import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.modules.moduleAppSwitch.AppSwitchInterface
import fr.zenberel.modules.common.ui.BaseWebViewFragment

class AppSwitchJavascriptInterface constructor(webViewFragment: BaseWebViewFragment, moduleType: ModuleType) :
    BaseJavascriptInterface(webViewFragment, moduleType) {

    /**
     * When no such source exists, or its factory is not an AppSwitchInterface, an empty list is
     * sent instead.
     */
    @JavascriptInterface
    fun getSelectedAppIds() {
        (Config.getInstance()
            .getFirstSourceForKey(ModuleType.APP_SWITCH)?.factory as? AppSwitchInterface)?.let {
            callCallback(it.getFavoriteAppIds(false))
        } ?: callCallback(emptyList<String>())
    }

}
