/*
 * Holds mutable top bar settings: visibility, title, logo, top image, bar, content and status bar
 * colours, status bar text darkness, and the navigation icon type.
 */
package fr.zenberel.modules.common.navigation.topbar

import android.graphics.Color
import android.graphics.drawable.Drawable

data class TopBarConfig(

        var isVisible: Boolean = true,
        var title: String? = null,
        var logo: Drawable? = null,
        var topImage: String? = null,
        var topBarBackgroundColor: Int = Color.WHITE,
        var topBarContentColor: Int = Color.BLACK,
        var statusBarBackgroundColor: Int = Color.WHITE,
        var hasDarkStatusBarTexts: Boolean = true,
        var navigationIconType: NavigationIconType = NavigationIconType.DEFAULT
) {

    /**
     * Chooses which navigation icon the bar shows, and DEFAULT applies unless another is set.
     */
    enum class NavigationIconType {
        DEFAULT,
        NOTHING,
        BACK,
        CONFIG_ICON
    }
}
