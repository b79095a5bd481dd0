/*
 * Applies a fragment's top bar settings to the host activity's toolbar, status bar and optional
 * top image. The constructor makes the toolbar the support action bar, and update then pushes one
 * TopBarConfig through status bar color and text style, image or title, colors, navigation icon
 * and finally visibility. The top image and a configured navigation icon load through Picasso
 * without blocking, so the toolbar can still change after update returns. Companion helpers tint
 * menu icons and switch status bar flags, and Java callers can use them on their own.
 */
package fr.zenberel.modules.common.navigation.topbar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import fr.zenberel.modules.common.AbstractActivity
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.R
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.navigation.NavigationListener
import fr.zenberel.modules.common.utils.DrawableUtils
import fr.zenberel.modules.common.utils.PicassoUtil
import fr.zenberel.modules.common.utils.StringUtils

class TopBarDelegate(
        private val activity: AbstractActivity) {


    private lateinit var target: Target //Keep in a field to avoid it being garbage collected (hence callback never called)

    private val toolbar: Toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
    /**
     * Nullable because findViewById returns null when the layout has no topImage view, and every
     * use below guards against that.
     */
    private val topImageView: ImageView? = activity.findViewById<ImageView>(R.id.topImage)

    /**
     * Property initializers run before this block, so the activity's content view must already be
     * set or the non-null toolbar property fails during construction.
     */
    init {
        activity.setSupportActionBar(toolbar)
    }

    fun update(fragment: AbstractModuleFragment) {
        val topBarConfig = fragment.topBarConfig

        setStatusBarColor(activity, topBarConfig.statusBarBackgroundColor)
        setStatusBarText(activity, topBarConfig.hasDarkStatusBarTexts)

        // The bar is shown here, but its final visibility is set at the end of update from
        // isVisible.
        showTopBar()
        // Makes the activity rebuild its options menu for the fragment now in front.
        activity.invalidateOptionsMenu()

        setTopImageOrTitle(topBarConfig)
        toolbar.setBackgroundColor(topBarConfig.topBarBackgroundColor)
        toolbar.setTitleTextColor(topBarConfig.topBarContentColor)

        setNavigationIcon(topBarConfig.navigationIconType, topBarConfig.topBarContentColor)

        if(topBarConfig.isVisible) {
            showTopBar()
        } else {
            hideTopBar()
        }

    }

    /**
     * With a non-empty image URL and an image view, Picasso loads the image: on success it
     * replaces the title and logo, and on error the title and logo come back. Otherwise the view
     * is made INVISIBLE, which keeps its layout space, and the title and logo are shown.
     */
    private fun setTopImageOrTitle(topBarConfig: TopBarConfig) {
        if (StringUtils.hasLength(topBarConfig.topImage) && topImageView != null) {
            Picasso.get().load(topBarConfig.topImage).into(topImageView, object : Callback {
                override fun onSuccess() {
                    topImageView?.visibility = View.VISIBLE
                    toolbar.title = null
                    toolbar.logo = null
                }

                override fun onError(e: Exception) {
                    topImageView?.visibility = View.INVISIBLE
                    toolbar.title = topBarConfig.title
                    toolbar.logo = topBarConfig.logo
                }
            })
        } else {
            topImageView?.visibility = View.INVISIBLE
            toolbar.title = topBarConfig.title
            toolbar.logo = topBarConfig.logo
        }
    }


    /**
     * The overflow icon is always tinted with the content color. BACK and DEFAULT show the same
     * tinted left arrow that triggers back navigation, and NOTHING clears the icon.
     */
    private fun setNavigationIcon(navigationIconType: TopBarConfig.NavigationIconType, iconColor: Int) {
        val res = toolbar.resources

        toolbar.overflowIcon = DrawableUtils.getTintedDrawable(res, R.drawable.ic_action_overflow, iconColor)

        when (navigationIconType) {
            TopBarConfig.NavigationIconType.BACK, TopBarConfig.NavigationIconType.DEFAULT -> {
                toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(res, R.drawable.ic_arrow_left, iconColor))
                toolbar.setNavigationOnClickListener { activity.onBackPressed() }
            }
            TopBarConfig.NavigationIconType.CONFIG_ICON -> {
                // Only the first icon of the global top bar config is used; when there is none,
                // the navigation icon is cleared.
                val icon = Config.getInstance().topBar.getIcon(0)

                if (icon != null) {
                    // When no Picasso request can be made, the tinted drawer icon is used instead.
                    val creator = icon.icon.load(toolbar.context, true)
                    if (creator != null) {
                        target = object : Target {
                            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                                toolbar.navigationIcon = DrawableUtils.getTintedDrawable(BitmapDrawable(res, bitmap) as Drawable, iconColor)
                            }

                            // Failure and placeholder are ignored, so the previous navigation icon
                            // stays until a bitmap arrives.
                            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {

                            }

                            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                            }
                        }

                        // Resized to the nav icon dimension on both sides, tinted and centered
                        // inside before it reaches the target.
                        creator.resizeDimen(R.dimen.lp_common_nav_icon_size, R.dimen.lp_common_nav_icon_size).transform(PicassoUtil.tintTransformation(iconColor)).centerInside().into(target)

                    } else {
                        val homeIcon = DrawableUtils.getTintedDrawable(res, R.drawable.ic_nav_drawer, iconColor)

                        toolbar.navigationIcon = homeIcon
                    }

                    // Set whether or not the bitmap loads. The click does nothing unless the
                    // activity implements NavigationListener.
                    toolbar.setNavigationOnClickListener {
                        if (activity is NavigationListener) {
                            activity.startModule(icon.source, true)
                        }
                    }
                } else {
                    toolbar.navigationIcon = null
                }
            }
            TopBarConfig.NavigationIconType.NOTHING -> toolbar.navigationIcon = null
        }

    }

    /**
     * Hides the toolbar's parent, so any wrapper around the toolbar disappears too and frees its
     * layout space. It does nothing when the parent is not a View.
     */
    fun hideTopBar() {
        val toolbarParent = toolbar.parent
        if (toolbarParent is View) {
            toolbarParent.visibility = View.GONE
        }
    }

    private fun showTopBar() {
        val toolbarParent = toolbar.parent
        if (toolbarParent is View) {
            toolbarParent.visibility = View.VISIBLE
        }
    }

    companion object {

        @JvmStatic
        fun colorMenuIcons(activity: Activity, menu: Menu) {
            // Reads the themed navbar color and falls back to black; the TypedArray must be
            // recycled after use.
            val ta = activity.obtainStyledAttributes(intArrayOf(R.attr.zenberel_style_navbar_color))
            val color = ta.getColor(0, Color.BLACK)
            ta.recycle()

            colorMenuIcons(menu, color)
        }

        @JvmStatic
        fun colorMenuIcons(fragment: AbstractModuleFragment, menu: Menu) {
            colorMenuIcons(menu, fragment.topBarConfig.topBarContentColor)
        }

        @JvmStatic
        private fun colorMenuIcons(menu: Menu, color: Int) {
            // Walks items from last to first; an empty menu skips the loop. Each icon is replaced
            // by a tinted drawable.
            var i = menu.size()
            while (i-- > 0) {
                val menuItem = menu.getItem(i)
                menuItem.icon = DrawableUtils.getTintedDrawable(menuItem.icon, color)
            }
        }

        @JvmStatic
        fun setStatusBarColor(activity: Activity, color: Int) {
            val window = activity.window
            // The status bar color only takes effect when the window draws system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }

        @JvmStatic
        fun setStatusBarText(activity: Activity, hasDarkText: Boolean) {
            // The light status bar flag exists from API 23, so older devices keep their current
            // text color. Setting the flag gives dark text, and clearing it with and/inv leaves
            // the other flags untouched.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = activity.window.decorView
                var flags = decorView.systemUiVisibility

                if (hasDarkText) {
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }

                decorView.systemUiVisibility = flags
            }
        }

        /**
         * Adds the fullscreen flag to the existing flags and makes the status bar translucent;
         * displayStatusBar undoes both.
         */
        @JvmStatic
        fun hideStatusBar(activity: Activity) {
            val fullScreenFlag = View.SYSTEM_UI_FLAG_FULLSCREEN
            val decorView = activity.window.decorView
            val uiOptions = decorView.systemUiVisibility or fullScreenFlag
            decorView.systemUiVisibility = uiOptions

            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        @JvmStatic
        fun displayStatusBar(activity: Activity) {
            val fullScreenFlag = View.SYSTEM_UI_FLAG_FULLSCREEN
            val decorView = activity.window.decorView
            val uiOptions = decorView.systemUiVisibility and fullScreenFlag.inv()
            decorView.systemUiVisibility = uiOptions

            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
