/*
 * In-app provider config holding the login, sign-in and forgot-password URLs, all empty by
 * default.
 */
package fr.zenberel.modules.login.core.model.config

class InAppProvider : BaseProvider() {
    var urlApiLogin: String = ""
    var urlSignin: String = ""
    var urlForgotPassword: String = ""
}
