/*
 * Shows the article's first message, if any, in a card tinted with the app's primary color, with
 * an optional title, the message body and its sending date followed by an administrator suffix.
 */
package fr.zenberel.modules.article.ui.blocks

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import fr.zenberel.modules.article.R
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.model.item.article.Message
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.common.utils.ResourceUtil

/**
 *  Delegate for block 'Message' : show the first message
 *
 *  @param article Article model
 *  @param viewStub the view stub to inflate
 */
class MessageDelegate(article: Article?, viewStub: ViewStub?) : BlockDelegate(article, viewStub) {

    override fun init(context: Context) {
        val message: Message? = article.messages?.firstOrNull()

        if (message != null && viewStub?.get() != null) {
            val view: View = (viewStub?.get() as ViewStub).inflate()

            applySectionStyle(view.findViewById(R.id.header), R.string.article_section_message)

            val title = view.findViewById<TextView>(R.id.title)
            val text = view.findViewById<TextView>(R.id.message)
            val date = view.findViewById<TextView>(R.id.date)

            // blendARGB with ratio 0.1 keeps 90% white: a pure red primary gives about (255, 229,
            // 229).
            view.findViewById<CardView>(R.id.card).setCardBackgroundColor(
                    ColorUtils.blendARGB(Color.WHITE, ResourceUtil.getColor(context, R.attr.zenberel_color_primary), 0.1f))

            // The suffix string is appended directly to the formatted date, so any separating
            // space must come from the resource.
            date.text = DateUtils.formatPublishDate(context, message.sendingDate) + context.getString(R.string.lp_common_by_administrator_suffix)

            // Only a null title hides the view; an empty title stays visible as an empty line.
            if (message.title != null) {
                title.text = message.title
                title.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
            }

            text.text = message.message
        }
    }
}
