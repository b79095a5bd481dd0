/*
 * Holds whether login is mandatory (true by default) and the provider list (empty by default).
 */
package fr.zenberel.modules.login.core.model.config

class Configuration {
    var mandatory = true
    var providers: List<BaseProvider> = listOf()
}
