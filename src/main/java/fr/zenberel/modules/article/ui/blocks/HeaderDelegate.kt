package fr.zenberel.modules.article.ui.blocks

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import fr.zenberel.modules.common.AddToDashboardInterface
import fr.zenberel.modules.common.location.LocationManager
import fr.zenberel.modules.common.location.LocationManager_
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.ui.ImagesPagerActivity_
import fr.zenberel.modules.dynamic.core.model.Item
import fr.zenberel.modules.dynamic.ui.tile.DynamicArticleView
import fr.zenberel.modules.dynamic.ui.tile.DynamicLayoutType

/**
 *  A delegate to load and show the header
 */
class HeaderDelegate(private val fragment: Fragment) {

    /**
     *  Initialize and display the view
     *
     *  @param context the graphic context
     *  @param view the viewgroup that will contain the layout
     *  @param article the article to show
     *  @param addToDashboardInterface the reference to the addToDashboard Interface
     */
    fun init(context: Context, view: ViewGroup, article: Article, addToDashboardInterface: AddToDashboardInterface?) {
        val locationManager: LocationManager = LocationManager_.getInstance_(context)
        val holder = DynamicArticleView(view, DynamicLayoutType.DYNAMIC_ARTICLE_BOTTOM_IMG, null)
        holder.setLocationManager(locationManager)
        holder.setAddToDashboardInterface(addToDashboardInterface)
        holder.setOnImageClickedListener(this::onImageClicked)
        // Header content is built from the article wrapped as a generic Item.
        holder.setData(context, Item.create(article))
        // Each call appends another header to the container, so init should run once per
        // container.
        view.addView(holder.itemView)
    }

    private fun onImageClicked(url: String) {
        // Only the clicked url is passed, so the pager opens on position 0 with that single image.
        // fragment.context is read at click time.
        ImagesPagerActivity_.intent(fragment.context).urls(arrayListOf(url)).clickedPosition(0).menuShareIsPresent(true).start()
    }
}
