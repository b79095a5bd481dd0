package fr.zenberel.modules.common.mail

/**
 * Body of `POST data/{dataId}/mail`: the address the content is sent to.
 */
data class MailDTO(
        /**
         * Recipient's e-mail address.
         */
        val mail: String
)
