/*
 * Maps a deep-link URI to a model item by testing its string form against a fixed sequence of
 * regular expressions and returning the item for the first one that matches, or null. The order
 * is: application id, application id with a nested path, module id, module by type, module by
 * analytics value, article id, article import id, and webcam id. A nested path that belongs to the
 * configured application is parsed again by a recursive call. Lookups by module type or analytics
 * go through the Config singleton and yield null when no source matches.
 */
package fr.zenberel.modules.common.deeplink

import android.net.Uri
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.model.item.App
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.model.item.Network
import fr.zenberel.modules.common.model.item.Webcam
import fr.zenberel.modules.common.model.item.Module
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.utils.EnumUtils
import java.net.URLDecoder

class CommonDeepLinkAnalyser {
    companion object {
        @JvmStatic
        fun analyse(uri: Uri): BaseItem? {
            val regexChild = "application/(\\d+)$"
            // A null result from find means no match, so this test only checks whether the pattern
            // matches; a URI with more path after the digits fails here and falls through to the
            // next pattern.
            if (Regex(regexChild).find(uri.toString())?.groupValues?.last() != null) {
                val id = (Regex(regexChild).find(uri.toString())!!.groupValues.last()).toLong()
                return App(id)
            }
            val regexChildUneVise = "application/(\\d+)/(.*)$"
            if (Regex(regexChildUneVise).find(uri.toString())?.groupValues?.last() != null) {
                val id =
                    Regex(regexChildUneVise).find(uri.toString())!!.groupValues[1].toLong()
                // The rebuilt URI keeps only the scheme and the captured remainder, added as an
                // already-encoded path, so the end-anchored patterns below can still match it.
                val link = Uri.Builder()
                    .scheme(uri.scheme)
                    .appendEncodedPath(Regex(regexChildUneVise).find(uri.toString())!!.groupValues[2])
                    .build()

                // A link targeting the current application is resolved locally
                return if (id == Config.getInstance().id.toLong()) {
                    analyse(link)
                } else {
                    // For another application, the rebuilt link is passed as the second Network
                    // argument.
                    App(id, Network(null, link.toString(), false))
                }
            }
            val regexModule = "data/module/(\\d+)$"
            if (Regex(regexModule).find(uri.toString())?.groupValues?.last() != null) {
                val id = (Regex(regexModule).find(uri.toString())!!.groupValues.last()).toLong()
                return Module().apply {
                    this.id = id
                }
            }
            // Only word characters up to the end of the string are accepted, so a trailing
            // parameter after the type prevents a match.
            val regexModuleType = "data/module\\?type=(\\w+)$"
            if (Regex(regexModuleType).find(uri.toString())?.groupValues?.last() != null) {
                val type = EnumUtils.fromKey(
                    ModuleType.values(),
                    Regex(regexModuleType).find(uri.toString())!!.groupValues.last()
                )
                return (Config.getInstance().getFirstSourceForKey(type)?.let { source ->
                    Module().apply {
                        this.id = source.id
                    }
                })
            }
            // The capture takes everything after "analytics=", including any '&', and is
            // URL-decoded, so "%20" and '+' both become spaces.
            val regexModuleAnalytics = "data/module\\?analytics=(.+)$"
            if (Regex(regexModuleAnalytics).find(uri.toString())?.groupValues?.last() != null) {
                val analytics = URLDecoder.decode(Regex(regexModuleAnalytics).find(uri.toString())!!.groupValues.last(), "UTF-8")
                return (Config.getInstance().getSourceWithAnalytics(analytics)?.let { source ->
                    Module().apply {
                        this.id = source.id
                    }
                })
            }
            val regexArticle = "data/article/(\\d+)$"
            if (Regex(regexArticle).find(uri.toString())?.groupValues?.last() != null) {
                val id = (Regex(regexArticle).find(uri.toString())!!.groupValues.last()).toLong()
                return Article().apply {
                    this.id = id
                }
            }
            // The range from space to tilde allows only printable ASCII, and unlike the analytics
            // value the import id is kept undecoded.
            val regexArticleImport = "data/article\\?importId=([ -~]+)$"
            if (Regex(regexArticleImport).find(uri.toString())?.groupValues?.last() != null) {
                val importId =
                    (Regex(regexArticleImport).find(uri.toString())!!.groupValues.last())
                return Article().apply {
                    this.importId = importId
                }
            }

            val regexWebcam = "data/webcam/(\\d+)$"
            if (Regex(regexWebcam).find(uri.toString())?.groupValues?.last() != null) {
                val id = (Regex(regexWebcam).find(uri.toString())!!.groupValues.last()).toLong()
                return Webcam().apply {
                    this.id = id
                }
            }

            return null
        }
    }
}
