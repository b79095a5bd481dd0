/*
 * Bridges a web page's JavaScript to the login flow. Each method exposed to JavaScript first
 * checks for a stored profile through LoginManager, then answers through the inherited callback
 * helpers. When a login is needed, authenticate and token store a pair of pending callbacks and
 * open the login fragment from the first configured login source. They then wait for EventBus
 * login or cancel events, which run those callbacks on the main thread. The instance registers
 * itself on the default EventBus when it is built and unregisters when the hosting fragment is
 * destroyed.
 */
package fr.zenberel.modules.login

import android.content.ContextWrapper
import android.webkit.JavascriptInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.ModuleFragmentListener
import fr.zenberel.modules.common.analytics.AnalyticsHelper
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter
import fr.zenberel.modules.common.ui.BaseWebViewFragment
import fr.zenberel.modules.common.ui.WebViewFragment_
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.ui.LoginFragment_

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("unused")
class LoginJavascriptInterface(
        webViewFragment: BaseWebViewFragment,
        moduleType: ModuleType
) : BaseJavascriptInterface(webViewFragment, moduleType) {

    /**
     * Pending reply for a login started by authenticate or token. It is invoked by the
     * UserLoginEvent handler, and a later request overwrites it.
     */
    private var loginSucceedCallback: ((Profile) -> Any)? = null
    private var loginCanceledCallback: (() -> Any)? = null

    private val manager =  LoginManager()

    init {
        // Configures the inherited jsonMapper during construction, before any JavaScript call can
        // reach this instance.
        CustomJacksonHttpMessageConverter.configureObjectMapper(jsonMapper)

        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Unregisters on ON_DESTROY so the bus stops delivering events to this interface once its
        // fragment is gone.
        webViewFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) EventBus.getDefault().unregister(this)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginManager.UserLoginEvent) {
        // Both callbacks are null until a login flow has been started here, so login or cancel
        // events that arrive earlier are ignored.
        loginSucceedCallback?.invoke(event.profile)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginManager.UserLoginCancelEvent) {
        loginCanceledCallback?.invoke()
    }

    @JavascriptInterface
    fun getProfile() {
        // Only the locally loaded profile is read. The reply carries it, or no argument when none
        // is stored.
        val profile = manager.loadProfile()
        if (profile != null) {
            callCallback(profile)
        } else {
            callCallbackWithoutArg()
        }
    }

    @JavascriptInterface
    fun authenticate() {
        val profile = manager.loadProfile()
        if (profile != null) {
            callCallback(profile)
        } else {
            // Callbacks are set before the login fragment opens, so the resulting login or cancel
            // event finds them. If no login source is configured, the error reply is sent but the
            // callbacks stay set.
            loginSucceedCallback = { callCallback("authenticate", it) }
            loginCanceledCallback = { callCallbackWithoutArg("authenticate") }

            Config.getInstance().getFirstSourceForKey(ModuleType.LOGIN)?.let {
                openLoginModule(it)
            } ?: run {
                callCallbackWithError("authenticate", "No login module")
            }
        }
    }

    @JavascriptInterface
    fun logout() {
        // Without a stored profile the manager is not called, and the reply is sent at once with
        // no argument.
        if (manager.loadProfile() != null) {
            manager.logout(webViewFragment.requireContext(), object :  LoginManager.LogoutCallback {
                override fun onSuccess() {
                    callCallbackWithoutArg("logout")
                }

                override fun onError(message: String?) {
                    callCallbackWithError("logout", message ?: "")
                }
            })
        } else {
            callCallbackWithoutArg()
        }
    }

    @JavascriptInterface
    fun token() {
        if (manager.loadProfile() != null) {
            // The token request ends in one of four outcomes: a refreshed profile, an error, a
            // redirect to a URL, or a forbidden access that restarts the login flow.
            manager.token(webViewFragment.requireContext(), object :  LoginManager.TokenCallback {
                override fun onSuccess(profile: Profile) {
                    callCallback("token", profile)
                }

                override fun onError(message: String?) {
                    callCallbackWithError("token", message ?: "")
                }

                override fun onRedirect(url: String) {
                    // The redirect target opens in a new web view fragment on top of the current
                    // one.
                    openUrl(url)
                }

                override fun onAccessForbidden() {
                    // Same flow as authenticate, but the replies are sent under the "token" name.
                    loginSucceedCallback = { callCallback("token", it) }
                    loginCanceledCallback = { callCallbackWithoutArg("token") }

                    Config.getInstance().getFirstSourceForKey(ModuleType.LOGIN)?.let {
                        openLoginModule(it)
                    } ?: run {
                        callCallbackWithError("token", "No login module")
                    }
                }
            })
        } else {
            callCallbackWithoutArg()
        }
    }

    @JavascriptInterface
    fun continueAsGuest() {
        AnalyticsHelper.getInstance().loginPassed()
        callCallbackWithoutArg()
        webViewFragment.context?.let {
            // Unwrap a wrapped context before looking for the listener
            var context = it
            // Only one wrapper level is unwrapped; a context nested deeper will not be found as a
            // listener.
            if (context !is ModuleFragmentListener && context is ContextWrapper) {
                context = context.baseContext
            }
            if (context is ModuleFragmentListener) {
                context.removeFragment(2)
            }
        }
    }

    private fun openLoginModule(source: Source) {
        webViewFragment.context?.let {
            var context = it
            if (context !is ModuleFragmentListener && context is ContextWrapper) {
                context = context.baseContext
            }
            if (context is ModuleFragmentListener) {
                val builder = source.factory.getFragmentBuilder(context, source)
                // Only a LoginFragment builder is used. For any other builder nothing is opened,
                // and the pending callbacks wait for an event.
                if (builder is LoginFragment_.FragmentBuilder_) {
                    val fragment = builder
                        .displayInformationMessage(true)
                        .build()

                    context.openFragment(fragment)
                }
            }
        }
    }

    private fun openUrl(url: String) {
        webViewFragment.context?.let {
            var context = it
            if (context !is ModuleFragmentListener && context is ContextWrapper) {
                context = context.baseContext
            }
            if (context is ModuleFragmentListener) {
                val fragment = WebViewFragment_.FragmentBuilder_()
                        .url(url)
                        .build()

                context.openFragment(fragment)
            }
        }
    }
}
