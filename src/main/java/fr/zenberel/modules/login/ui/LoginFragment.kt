/*
 * Shows a login screen: it binds its views, fetches the remote login configuration through
 * LoginManager, and shows one set of controls for each provider that configuration lists. Each
 * login attempt switches the UIStateDelegate to LOADING, and the LoginCallback result returns it
 * to DATA or leads to onLoginSuccess. onLoginSuccess removes the screen and then opens either the
 * source given by sourceIdToLaunch or baseItemToLaunch. The window's soft-input mode is saved in
 * onViewCreated and restored in onDestroy. afterViews needs both an existing view and an assigned
 * configuration, because it reads them at once.
 */
package fr.zenberel.modules.login.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.squareup.picasso.Picasso

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.analytics.AnalyticsHelper
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.model.item.Network
import fr.zenberel.modules.common.navigation.NavigationListener
import fr.zenberel.modules.common.navigation.topbar.TopBarConfig
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.ui.WebViewFragment_
import fr.zenberel.modules.common.utils.DialogUtils
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.common.utils.UiUtils
import fr.zenberel.modules.login.R
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.core.model.config.Configuration
import fr.zenberel.modules.login.core.model.config.FacebookProvider
import fr.zenberel.modules.login.core.model.config.InAppProvider
import fr.zenberel.modules.login.core.model.config.LoginConfiguration

import org.joda.time.DateTime

open class LoginFragment : AbstractModuleFragment() {
    /**
     * One manager serves every flow: configuration fetch, in-app and Facebook logins, cancel
     * signalling, and forwarded activity results.
     */
    protected val manager = LoginManager()
    /**
     * Lateinit: it must be assigned before afterViews, which reads its colour and image URLs
     * straight away.
     */
    protected lateinit var configuration: LoginConfiguration

    private lateinit var background: ImageView
    private lateinit var header: ImageView
    private lateinit var info: TextView
    private lateinit var username: TextView
    private lateinit var password: TextView
    private lateinit var loginButton: Button
    private lateinit var forgetPasswordBtn: TextView
    private lateinit var signInBtn: View
    private lateinit var otherProvider: View
    private lateinit var passBtn: View
    private lateinit var facebookLoginBtn: View
    private lateinit var retryButton: View
    private lateinit var scrollView: ScrollView
    /**
     * Holds the window's soft-input mode from before this screen, so onDestroy can put it back.
     */
    private var originalInputMode: Int = 0
    private lateinit var stateDelegate: UIStateDelegate
    private var inAppProvider: InAppProvider? = null
    /**
     * Stays null until the fetch succeeds, so until then onBackPressed never skips the login.
     */
    private var wsConfiguration: Configuration? = null

    /**
     * When true, the top bar is hidden, and a non-mandatory configuration also shows the pass
     * button.
     */
    @JvmField protected var isInSplashScreen: Boolean = false
    @JvmField protected var displayInformationMessage: Boolean = false

    /**
     * Zero means no source to open after login; it takes priority over baseItemToLaunch.
     */
    @JvmField var sourceIdToLaunch: Long = 0

    /**
     * Optional; onLoginSuccess checks isInitialized before using it.
     */
    protected lateinit var baseItemToLaunch: BaseItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_login_fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the result to the manager first, so login flows that return through an activity
        // result can finish.
        manager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setupTopBarConfig(context: Context?) {
        super.setupTopBarConfig(context)

        if (isInSplashScreen) {
            topBarConfig.title = ""
            topBarConfig.isVisible = false
        } else if (sourceIdToLaunch != 0L && Config.getInstance().bottomBar.contains(sourceIdToLaunch)) {
            topBarConfig.navigationIconType = TopBarConfig.NavigationIconType.NOTHING
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.apply {
            // Read before it is overwritten, otherwise the original mode would be lost.
            originalInputMode = attributes.softInputMode
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Calls requireView, so it throws if the view hasn't been created yet.
     */
    protected fun afterViews() {
        scrollView = requireView().findViewById(R.id.scroll_view)
        background = requireView().findViewById(R.id.background)
        header = requireView().findViewById(R.id.header)
        info = requireView().findViewById(R.id.info)
        username = requireView().findViewById(R.id.username)
        password = requireView().findViewById(R.id.password)
        loginButton = requireView().findViewById(R.id.login_btn)
        forgetPasswordBtn = requireView().findViewById(R.id.forget_password_btn)
        passBtn = requireView().findViewById(R.id.pass_btn)
        signInBtn = requireView().findViewById(R.id.sign_in_btn)
        otherProvider = requireView().findViewById(R.id.other_providers)
        facebookLoginBtn = requireView().findViewById(R.id.facebook_login_btn)
        retryButton = requireView().findViewById(R.id.retry_button)

        // Uses the nullable Fragment view property, while the lookups above use requireView.
        stateDelegate = UIStateDelegate(view, R.id.data)

        manager.setSourceId(sourceId)
        background.setBackgroundColor(configuration.backgroundColor)
        // An empty URL skips loading, leaving only the background colour set above.
        if (configuration.backgroundImage.isNotEmpty()) {
            Picasso.get().load(configuration.backgroundImage).fit().centerCrop().into(background)
        }

        if (configuration.headerImage.isNotEmpty()) {
            Picasso.get().load(configuration.headerImage).fit().centerInside().into(header)
        }

        info.visibility = if (displayInformationMessage) View.VISIBLE else View.GONE

        // Returning false keeps the default editor-action handling after the simulated click.
        password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginButton.performClick()
            }
            false
        }

        retryButton.setOnClickListener {
            loadConfiguration()
        }

        // Keep the input fields visible above the keyboard
        UiUtils.setKeyboardVisibilityListener(requireView()) {
            if (it) {
                // Scrolls past the header to the bottom of the username field; for example, bottom
                // 400 plus header height 200 scrolls to y=600.
                scrollView.scrollTo(0, username.bottom + header.height)
            }
        }

        // Called last so that every view and listener above is ready before the fetch runs.
        loadConfiguration()
    }

    fun loadConfiguration() {
        // Stays LOADING until one of the callbacks below changes the state.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING)

        manager.getConfiguration(object : ApiCache.Callback<Configuration> {
            // The expiration date, cache flag and exception are ignored; any delivered data is
            // applied.
            override fun onDataRetrieved(data: Configuration, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
                setConfiguration(data)
            }

            override fun onDataNotRetrieved(e: Exception?) {
                // With no context the error is not shown, and the state remains LOADING.
                context?.apply {
                    stateDelegate.error(resources.getString(R.string.rest_errorGeneric))
                }
            }
        })
    }

    fun setConfiguration(configuration: Configuration) {
        // Guards against a callback arriving after the fragment has detached.
        if (context == null) return

        wsConfiguration = configuration
        // The pass button needs both conditions: a non-mandatory configuration and the
        // splash-screen mode.
        if (!configuration.mandatory && isInSplashScreen) {
            passBtn.visibility = View.VISIBLE
            passBtn.setOnClickListener {
                AnalyticsHelper.getInstance().loginPassed()
                passLogin()
            }
        }

        // Each matching provider overwrites the listeners set by an earlier one of the same type,
        // so the last one wins. If no InAppProvider is listed, this code sets no listener on
        // loginButton.
        for (provider in configuration.providers) {
            when (provider) {
                is InAppProvider -> {
                    inAppProvider = provider
                    if (provider.urlForgotPassword.isNotEmpty()) {
                        forgetPasswordBtn.visibility = View.VISIBLE
                        forgetPasswordBtn.setOnClickListener {
                            AnalyticsHelper.getInstance().loginForgetPassword()
                            val webFragment = WebViewFragment_.builder()
                                .url(provider.urlForgotPassword)
                                .overrideTitle(null)
                                .alwaysHideActionBar(true)
                                .build()
                            showUi(webFragment, 0)
                        }
                    }
                    if (provider.urlSignin.isNotEmpty()) {
                        signInBtn.visibility = View.VISIBLE
                        signInBtn.setOnClickListener {
                            val webFragment = WebViewFragment_.builder()
                                .url(provider.urlSignin)
                                .overrideTitle(null)
                                .alwaysHideActionBar(true)
                                .build()
                            showUi(webFragment, 0)
                        }
                    }
                    loginButton.setOnClickListener {
                        inAppLogin(provider)
                    }
                }
                is FacebookProvider -> {
                    facebookLoginBtn.visibility = View.VISIBLE
                    facebookLoginBtn.setOnClickListener {
                        facebookLogin(provider)
                    }
                }
            }
        }

        // The "other providers" area depends only on the Facebook button. INVISIBLE hides it but
        // still reserves its layout space.
        if (facebookLoginBtn.visibility == View.VISIBLE) {
            otherProvider.visibility = View.VISIBLE
        } else {
            otherProvider.visibility = View.INVISIBLE
        }

        // DATA is set only after every provider's controls are configured.
        stateDelegate.setState(UIStateDelegate.UIState.DATA)
    }

    fun passLogin() {
        // Tells the manager the login was cancelled, then removes one fragment.
        manager.signalLoginCancel()
        removeFragment(1)
    }

    fun inAppLogin(inAppProvider: InAppProvider) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING)
        // The field text is read when the button is tapped, not when the provider is configured.
        manager.inAppLogin(requireContext(),
                inAppProvider,
                username.text.toString(),
                password.text.toString(),
                object : LoginManager.LoginCallback {
            override fun onSuccess(profile: Profile) {
                Logger.info("In app login")
                onLoginSuccess()
            }

            override fun onCancel() {
                // Brings the form back so the user can try again.
                stateDelegate.setState(UIStateDelegate.UIState.DATA)
            }

            override fun onRedirect(url: String) {
                if (context != null) {
                    // The redirect URL is opened as a Network data model, but only while the
                    // fragment is attached.
                    redirectDataModel(Network(null, url, false))
                }
            }

            override fun onError(errorMessage: String?) {
                context?.apply {
                    stateDelegate.setState(UIStateDelegate.UIState.DATA)

                    // Analytics receives an empty string when there is no message, while the
                    // dialog falls back to a localized text.
                    AnalyticsHelper.getInstance().loginFailed(errorMessage ?: "")

                    val message = errorMessage ?: resources.getString(R.string.lp_login_in_app_error)
                    DialogUtils.showErrorDialog(this,  message)
                }
            }

            })
    }

    fun facebookLogin(provider: FacebookProvider) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING)
        activity?.apply {
            manager.facebookLogin(requireContext(), provider, this, object : LoginManager.LoginCallback {
                override fun onSuccess(profile: Profile) {
                    Logger.info("Facebook login")
                    onLoginSuccess()
                }

                override fun onCancel() {
                    Logger.info("User cancel facebook login")
                    // A cancelled Facebook flow returns to the form without showing an error.
                    stateDelegate.setState(UIStateDelegate.UIState.DATA)
                }

                override fun onRedirect(url: String) {
                    if (context != null) {
                        redirectDataModel(Network(null, url, false))
                    }
                }

                override fun onError(errorMessage: String?) {
                    // The state goes back to DATA before the error dialog opens, so the form is
                    // usable behind it.
                    stateDelegate.setState(UIStateDelegate.UIState.DATA)

                    AnalyticsHelper.getInstance().loginFailed(errorMessage ?: "")

                    DialogUtils.showErrorDialog(context,
                            errorMessage ?: this@LoginFragment.resources.getString(R.string.lp_login_facebook_error))
                }

            })
        }
    }

    /**
     * Records the success, then closes this screen before opening any follow-up target.
     */
    private fun onLoginSuccess() {
        AnalyticsHelper.getInstance().loginSucceed()
        removeFragment(1)
        // A non-zero source id wins; baseItemToLaunch is only tried when it is zero.
        if (sourceIdToLaunch != 0L) {

            context?.apply {
                // An unknown source id returns null, and nothing is launched.
                val source = Config.getInstance().getSource(sourceIdToLaunch)
                if (source != null) {
                    val parentFragment = this@LoginFragment.parentFragment
                    // A parent fragment acting as NavigationListener is preferred over the
                    // activity.
                    if (parentFragment is NavigationListener) {
                        (parentFragment as NavigationListener).startModule(source, true)
                    } else if (activity is NavigationListener) {
                        (activity as NavigationListener).startModule(source, true)
                    }
                }
            }
        } else if (this::baseItemToLaunch.isInitialized) {
            activity?.apply {
                // Opens the UI that Config maps to the stored item, with no extra argument.
                Config.showUi(this, Config.getInstance().getDataModelUi(this, baseItemToLaunch, null))
            }
        }
    }

    // Back is always consumed; it only skips the login when it isn't mandatory
    override fun onBackPressed(): Boolean {
        // Only an explicit false skips the login; a null configuration (not yet loaded) or a
        // mandatory one does not.
        if (wsConfiguration?.mandatory == false) {
            passLogin()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the soft-input mode saved in onViewCreated.
        activity?.window?.apply { setSoftInputMode(originalInputMode) }
    }
}
