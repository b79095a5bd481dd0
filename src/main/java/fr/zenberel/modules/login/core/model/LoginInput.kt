package fr.zenberel.modules.login.core.model

/** The credentials posted to the provider's login API (`mode=authenticate`). */
class LoginInput(val username: String, val password: String)
