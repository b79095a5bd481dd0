/*
 * Facebook provider config, chosen for the FACEBOOK key; it adds no fields.
 */
package fr.zenberel.modules.login.core.model.config

class FacebookProvider : BaseProvider()
