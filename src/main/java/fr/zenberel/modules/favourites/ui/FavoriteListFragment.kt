/*
 * Shows the stored favorites in a vertical RecyclerView and switches between the loading, empty
 * and data states through UIStateDelegate. onViewCreated binds the views and sets LOADING. It then
 * fills the empty-state texts and images for either subscription or favorite mode. Next it builds
 * the adapter with app names from the app-switch manager and loads FavoriteManager's favorites. It
 * ends by choosing EMPTY or DATA from the item count. Tapping a row passes the item to
 * redirectDataModel.
 */
package fr.zenberel.modules.favourites.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.appswitch.core.AppSwitchManager
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration
import fr.zenberel.modules.appswitch.core.model.AppVersion
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.LocalizedString
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.favorite.FavoriteManager
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.favourites.R

open class FavoriteListFragment() : AbstractModuleFragment(), ArrayListRecyclerAdapter.OnClickListener<BaseItem> {
    private lateinit var  recyclerView: RecyclerView
    private lateinit var  adapter: FavoriteAdapter

    private lateinit var  stateDelegate: UIStateDelegate

    private lateinit var emptyTitle: TextView
    private lateinit var emptyMessage1: TextView
    private lateinit var emptyMessage2: TextView
    private lateinit var emptyIcon: ImageView
    private lateinit var emptyImage: ImageView

    @JvmField
    var emptyTitleText:LocalizedString? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_favorite_fragment)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyler)
        emptyTitle = view.findViewById(R.id.title)
        emptyMessage1 = view.findViewById(R.id.message1)
        emptyMessage2 = view.findViewById(R.id.message2)
        emptyIcon = view.findViewById(R.id.icon)
        emptyImage = view.findViewById(R.id.image)
        stateDelegate = UIStateDelegate(requireView(), R.id.recyler)
        // LOADING is set first. The list is then filled in this same call, so the final state is
        // chosen before the method returns.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING)

        // This must run after the empty-state views are bound, because it writes to those lateinit
        // fields and would throw if they were still unset.
        setFavoriteOrSubscriptionMode();
        
        // The app list is read once, when the view is created. A null result leaves every row
        // without an app name.
        adapter = FavoriteAdapter(getCachedApps())
        adapter.setOnClickListener(this)
        adapter.replaceAll(FavoriteManager.getFavorites())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // The state is decided only here, from the item count at creation. For example, zero
        // favorites gives EMPTY and three gives DATA.
        stateDelegate.setState(if (adapter.getItemCount() == 0) UIStateDelegate.UIState.EMPTY else UIStateDelegate.UIState.DATA)
    }

    /**
     * Update the view according to the type of list (subscription or favorite)
     */
    open fun setFavoriteOrSubscriptionMode(){
        // The mode is read once per call, and each view below is filled from the same mode.
        val subscriptionMode = FavoriteManager.isSubscriptionMode()        
        // Update title
        var v = emptyTitleText?.get()
        // A custom title that resolves to null falls back to the title for the current mode.
        if(v != null) {
            emptyTitle.setText(v)
        } else {
            emptyTitle.setText(
                    if (subscriptionMode) R.string.lp_favorite_empty_subscription_title else R.string.lp_favorite_empty_favorite_title
            )
        }
        // Both message lines and both images follow the same subscription-or-favorite choice as
        // the title.
        emptyMessage1.setText(if (subscriptionMode) R.string.lp_favorite_empty_subscription_message_1 else R.string.lp_favorite_empty_favorite_message_1)
        emptyMessage2.setText(if (subscriptionMode) R.string.lp_favorite_empty_subscription_message_2 else R.string.lp_favorite_empty_favorite_message_2)
        emptyImage.setImageResource(if (subscriptionMode) R.drawable.lp_favorite_empty_subscriptions else R.drawable.lp_favorite_empty_favorites)
        emptyIcon.setImageResource(if (subscriptionMode) R.drawable.lp_common_circle_subscribe_empty else R.drawable.lp_common_circle_favorite_empty)
    }

    override fun onItemClick(position: Int, item: BaseItem) {
        redirectDataModel(item)
    }

    private fun getCachedApps(): List<AppVersion>? {
        // If the config has no app-switch source, the method returns null and the adapter shows no
        // app names.
        val source = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH) ?: return null
        val manager = AppSwitchManager(AppSwitchConfiguration(source))
        // The source id is set before the app list is read, so the manager works against that same
        // source.
        manager.setSourceId(source.id)
        return manager.appsFromCache
    }
}
