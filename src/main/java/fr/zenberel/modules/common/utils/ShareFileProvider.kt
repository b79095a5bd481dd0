package fr.zenberel.modules.common.utils

import androidx.core.content.FileProvider

/**
 * File provided to share image to item share.
 */
class ShareFileProvider : FileProvider() {
}
