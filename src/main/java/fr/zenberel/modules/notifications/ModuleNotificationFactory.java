/*
 * Plugs the notifications module into the shared module framework. It names its module type,
 * supplies the category pager fragment as its screen, and gives the web view a
 * notification-specific JavaScript bridge. For bar icons it registers its own layout as the view
 * type, builds a NotificationIcon holder for that type, and after the base binding shows an
 * unread-message badge. On initialize it marks every message read when the configuration does not
 * use this module. Dashboard push info is passed on to the push manager.
 */
package fr.zenberel.modules.notifications;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseViewConfig;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.modules.moduleNotification.NotificationInterface;
import fr.zenberel.modules.common.modules.moduleNotification.model.FavoriteCustomizationInformation;
import fr.zenberel.modules.common.modules.moduleNotification.model.WidgetCustomizationInformation;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.push.PushManager_;
import fr.zenberel.modules.notifications.ui.fragment.NotificationCategoriesPagerFragment_;
import fr.zenberel.modules.notifications.ui.icon.NotificationIcon;

import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleNotificationFactory extends BaseModuleFactory implements NotificationInterface {

    @Override
    public ModuleType getType() {
        return ModuleType.NOTIFICATIONS;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        return NotificationCategoriesPagerFragment_.builder();
    }

    @Override
    public int getGenericViewType(BaseViewConfig viewConfig, Object item) {
        // The layout resource id doubles as the view type, so createGenericViewHolder must check
        // for the same id to build the matching holder.
        if (item instanceof Config.BarIcon) {
            return R.layout.lp_notification_icon;
        }
        return super.getGenericViewType(viewConfig, item);
    }

    @Override
    public BaseClickableViewHolder createGenericViewHolder(ViewGroup parent, int viewType) {
        // Matches only the type returned above; every other type goes to the base factory.
        if (viewType == R.layout.lp_notification_icon) {
            return new NotificationIcon(parent);
        }
        return super.createGenericViewHolder(parent, viewType);
    }

    @Override
    public void bindGenericViewHolder(BaseClickableViewHolder genericHolder, BaseViewConfig viewConfig, Object item) {
        // The base binding runs first and the badge is applied on top, and only for bar icons.
        super.bindGenericViewHolder(genericHolder, viewConfig, item);
        if (item instanceof Config.BarIcon) {
            NotificationIcon holder = (NotificationIcon) genericHolder;
            // The count is read again on every bind, so rebinding the icon refreshes the badge.
            long count = NotificationManager_.getInstance_(holder.getContext()).countUnreadMessages();

            if (count > 0) {
                // Counts 1 to 8 are shown as is; 9 or more show "9+". For example, 3 gives "3", 9
                // gives "9+" and 12 gives "9+". Zero hides the badge.
                holder.count.setText(count < 9 ? String.valueOf(count) : "9+");
                holder.count.setVisibility(View.VISIBLE);
            } else {
                holder.count.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseJavascriptInterface getJavascriptInterface(BaseWebViewFragment fragment) {
        return new NotificationJavascriptInterface(fragment, getType());
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);

        // When the configuration does not use the notifications module, all stored messages are
        // marked read at this point.
        if (!Config.getInstance().isModuleUsed(ModuleType.NOTIFICATIONS)) {
            NotificationManager_.getInstance_(context).markAllMessagesAsRead();
        }
    }

    @Override
    public void sendDashboardsPushInfo(Context context, List<WidgetCustomizationInformation> widgetList,
                                       List<FavoriteCustomizationInformation> favoriteList, ApiCache.Callback<ResponseBody> callback) {
        // Delegates straight to the push manager, which receives the callback along with the
        // lists.
        PushManager_.getInstance_(context).sendDashboardsPushInfo(widgetList, favoriteList, callback);
    }
}
