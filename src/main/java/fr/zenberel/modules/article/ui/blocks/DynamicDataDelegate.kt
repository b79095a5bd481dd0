/*
 * Fills the 'Dynamic data' block: when the article has at least one entry, the stub is inflated
 * and one row per entry is added to its list, showing the entry's title and an animated indicator.
 * Nothing is inflated when the list is null or empty.
 */
package fr.zenberel.modules.article.ui.blocks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import fr.zenberel.modules.article.R
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.model.item.DynamicData

/**
 *  Delegate for block 'Dynamic data' : show the dynamic data list
 *
 *  @param article Article model
 *  @param viewStub the view stub to inflate
 */
class DynamicDataDelegate(article: Article?, viewStub: ViewStub?) : BlockDelegate(article, viewStub) {

    override fun init(context: Context) {
        val dynamicDatas: List<DynamicData> = article.dynamicDatas ?: emptyList()

        // Show the block only if there is 1 or more data
        if (dynamicDatas.isNotEmpty() && viewStub?.get() != null) {
            // A ViewStub can be inflated only once because it replaces itself with its layout, so
            // init is meant to run once per delegate.
            val view: View = (viewStub?.get() as ViewStub).inflate()
            val listView: LinearLayout = view.findViewById(R.id.list)

            val inflater = LayoutInflater.from(context)
            dynamicDatas.forEach {
                // Inflating with attachToRoot false gives the row the list's layout params;
                // addView then attaches it.
                val itemView = inflater.inflate(R.layout.lp_article_complex_block_dynamic_data_item, listView, false)
                listView.addView(itemView)
                itemView.findViewById<TextView>(R.id.title).text = it.title

                // Blinking indicator
                val indicatorView: ImageView = itemView.findViewById(R.id.indicator)
                // Alpha goes from 1 to 0 over 1000 ms, then back in reverse, so one full blink
                // takes 2 seconds and repeats forever.
                val animation = AlphaAnimation(1f, 0f)
                animation.duration = 1000
                animation.interpolator = LinearInterpolator()
                animation.repeatCount = Animation.INFINITE
                animation.repeatMode = Animation.REVERSE
                indicatorView.animation = animation


            }
        }
    }
}
