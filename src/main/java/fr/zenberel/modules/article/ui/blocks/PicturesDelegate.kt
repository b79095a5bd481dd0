/*
 * Shows a horizontal strip of the article's pictures when it has more than one, and opens them in
 * the image pager on tap. urls is built in init and shared with onImageClicked, which is reached
 * only through the adapter created after that assignment.
 */
package fr.zenberel.modules.article.ui.blocks

import android.content.Context
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.article.R
import fr.zenberel.modules.article.ui.adapter.PicturesAdapter
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.model.item.article.ArticlePicture
import fr.zenberel.modules.common.ui.ImagesPagerActivity_
import fr.zenberel.modules.common.utils.MarginItemDecoration

/**
 *  Delegate for block 'pictures'
 *
 *  @param article Article model
 *  @param viewStub the view stub to inflate
 */
class PicturesDelegate(private val fragment: Fragment, article: Article?, viewStub: ViewStub?) : BlockDelegate(article, viewStub) {

    lateinit var urls: List<String>

    override fun init(context: Context) {
        val pictures: List<ArticlePicture> = article.pictures ?: emptyList()

        if (pictures.size > 1 && viewStub?.get() != null) {
            val view: View = (viewStub?.get() as ViewStub).inflate()
            applySectionStyle(view.findViewById<View>(R.id.header) as TextView, R.string.article_section_pictures)

            // Pictures without a URL are dropped, so the strip can hold fewer items than pictures,
            // even none while the header still shows.
            urls = pictures.mapNotNull { it.getUrl() }

            val recyclerView = view.findViewById<RecyclerView>(R.id.pictures)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = PicturesAdapter(urls, this::onImageClicked)
            recyclerView.addItemDecoration(MarginItemDecoration(context.resources.getDimensionPixelSize(R.dimen.article_block_card_padding), 0))
        }
    }

    private fun onImageClicked(url: String) {
        // The pager gets a copy of all URLs and starts at the tapped one; indexOf returns the
        // first match, so with urls [a, b, a] tapping the third opens position 0.
        ImagesPagerActivity_.intent(fragment.context).urls(ArrayList(urls)).clickedPosition(urls.indexOf(element = url)).menuShareIsPresent(true).start()
    }
}
