/*
 * Plugs the login module into the module framework. It reports its type, builds the login fragment
 * from a LoginConfiguration made from the Source, supplies a JavaScript bridge for web views and
 * builds the settings entries. Login state is read fresh on each call through
 * LoginManager().loadProfile(), and a non-null profile counts as signed in. The two
 * getLoginFragment overloads reuse the base class's builder and add launch arguments only when it
 * is the login fragment's builder.
 */
package fr.zenberel.modules.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.modules.moduleLogin.LoginInterface
import fr.zenberel.modules.common.navigation.NavigationListener
import fr.zenberel.modules.common.settings.SettingsItem
import fr.zenberel.modules.common.settings.SettingsItemAction
import fr.zenberel.modules.common.settings.SettingsItemNamedAction
import fr.zenberel.modules.common.settings.SettingsSectionHeader
import fr.zenberel.modules.common.ui.BaseWebViewFragment
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.login.core.model.config.LoginConfiguration
import fr.zenberel.modules.login.ui.LoginFragment_
import org.androidannotations.api.builder.FragmentBuilder

class ModuleLoginFactory : BaseModuleFactory(), LoginInterface {

    override fun getType(): ModuleType {
        return ModuleType.LOGIN
    }

    /**
     * Each call wraps args in a new LoginConfiguration, and that configuration is the only
     * argument the fragment builder receives here.
     */
    override fun buildFragmentBuilder(context: Context, args: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        return fr.zenberel.modules.login.ui.LoginFragment_
                .builder()
                .configuration(LoginConfiguration(args))
    }

    /**
     * Returns the section header followed by either the signed-in entries or one login entry, so
     * the list has at least two items in both branches.
     */
    override fun getModuleSettings(activity: Activity, args: Source): List<SettingsItem?> {
        val configuration = LoginConfiguration(args)
        val settingsItemList = ArrayList<SettingsItem?>()
        settingsItemList.add(SettingsSectionHeader(activity.getString(R.string.lp_login_settings_section_title)))

        val profile = LoginManager().loadProfile()
        if (profile != null) {
            LoginManager().loadProfile()
            // The profile's full name is the label of the logout entry, and the localized logout
            // string is its action name.
            profile.fullname.also {
                settingsItemList.add(SettingsItemNamedAction(
                        it,
                        activity.getString(R.string.lp_login_settings_logout),
                        object : () -> Unit {
                            override fun invoke() {
                                // Logout runs only after the user confirms. The negative button
                                // has a null listener, so choosing "no" just dismisses the dialog.
                                AlertDialog.Builder(activity)
                                        .setMessage(R.string.lp_login_settings_logout_confirmation_msg)
                                        .setPositiveButton(
                                                android.R.string.yes,
                                                DialogInterface.OnClickListener { dialog, which ->
                                                    LoginManager().logout(
                                                            activity.applicationContext,
                                                            object : LoginManager.LogoutCallback {
                                                                override fun onSuccess() {
                                                                    // On success the app's own launch intent is started
                                                                    // with CLEAR_TOP and CLEAR_TASK, so the current task
                                                                    // is cleared and the app starts over. If the package
                                                                    // has no launch intent, i is null and nothing is
                                                                    // started.
                                                                    val i: Intent? = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                                                                    i?.apply {
                                                                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                                        activity.startActivity(this)
                                                                    }
                                                                }

                                                                // A failed logout is only logged as a warning. The
                                                                // app then restarts exactly as on success, so the
                                                                // user leaves the current screens either way.
                                                                override fun onError(warningMessage: String?) {
                                                                    Logger.warn("Error during logout: $warningMessage")

                                                                    val i: Intent? = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                                                                    i?.apply {
                                                                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                                        activity.startActivity(this)
                                                                    }
                                                                }
                                                            })
                                                })
                                        .setNegativeButton(android.R.string.no, null)
                                        .create()
                                        .show()
                            }
                        }
                ))

                // The account entry is added only when the URL is neither null nor blank. Tapping
                // it opens that URL in the web UI built by Config.getWeb.
                if (!configuration.myAccountUrl.isNullOrBlank()) {
                    settingsItemList.add(SettingsItemAction(activity.getString(R.string.lp_login_my_account)) {
                        Config.showUi(activity, Config.getWeb(null, configuration.myAccountUrl))
                    })
                }
                // This web link needs both a URL and a label. If either is null or blank, the
                // entry is left out.
                if (!configuration.moduleWebUrl.isNullOrBlank() && !configuration.moduleWebLabel.isNullOrBlank()) {
                    settingsItemList.add(SettingsItemAction(configuration.moduleWebLabel) {
                        Config.showUi(activity, Config.getWeb(null, configuration.moduleWebUrl))
                    })
                }
            }
        } else {
            // When signed out, tapping this entry asks the hosting activity to start this module
            // with the same args. If the activity is not a NavigationListener, the safe cast gives
            // null and the tap does nothing.
            settingsItemList.add(SettingsItemAction(activity.getString(R.string.lp_login_settings_login)) {
                (activity as? NavigationListener)?.startModule(args, false)
            })
        }
        return settingsItemList
    }

    override fun getJavascriptInterface(webViewFragment: BaseWebViewFragment): BaseJavascriptInterface? {
        return LoginJavascriptInterface(webViewFragment, type)
    }

    /**
     * Uses the same test as the settings branch: the user counts as connected exactly when a
     * stored profile loads.
     */
    override fun isConnected(): Boolean {
        return LoginManager().loadProfile() != null
    }

    override fun getLoginFragment(context: Context, source: Source, sourceIdToLaunch: Long, displayInformationMessage: Boolean): FragmentBuilder<*, out AbstractModuleFragment>? {
        // If the base class returns a builder of any other type, the method returns null rather
        // than a builder without the launch arguments. For the login builder, sourceIdToLaunch and
        // the message flag are set on that same builder.
        val builder: FragmentBuilder<*, out AbstractModuleFragment> = getFragmentBuilder(context, source)
        if (builder is LoginFragment_.FragmentBuilder_) {
            builder.sourceIdToLaunch(sourceIdToLaunch)
            builder.displayInformationMessage(displayInformationMessage)
        } else {
            return null
        }
        return builder
    }

    /**
     * Works like the overload above, except that the fragment receives a BaseItem to launch
     * instead of a source id.
     */
    override fun getLoginFragment(context: Context, source: Source, baseItemToLaunch: BaseItem, displayInformationMessage: Boolean): FragmentBuilder<*, out AbstractModuleFragment>? {
        val builder: FragmentBuilder<*, out AbstractModuleFragment> = getFragmentBuilder(context, source)
        if (builder is LoginFragment_.FragmentBuilder_) {
            builder.baseItemToLaunch(baseItemToLaunch)
            builder.displayInformationMessage(displayInformationMessage)
        } else {
            return null
        }
        return builder
    }
}
