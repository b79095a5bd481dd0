/*
 * Dashboard fragment that shows the newest flash notification as a banner, opens the category
 * pager when the banner is tapped, and marks the message read when the banner is swiped away.
 * refreshPushFlash fills the banner from NotificationManager. It runs after the views are ready
 * and again whenever onPushDataUpdated reports new data following updateDataAsync, which is
 * triggered on every resume and by notifications-module SourceUpdateEvents. When the app config
 * enables geo push, onResume also checks location permissions, prompts with dialogs while
 * GeofenceManager allows asking, and updates geofence zones once the needed permissions are held.
 * Permission results can stop further prompts through neverAskAgainForGeoPush.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.push.GeofenceManager;
import fr.zenberel.modules.notifications.core.push.GeofenceManager_;

public class NotificationHomeFragment extends AbstractModuleFragment implements NotificationManager.NotificationCallback {

    /**
     * Not assigned in this class; afterViews, refreshPushFlash and loadNewPushMessages all rely on
     * it being set.
     */
    NotificationManager notificationManager;

    ViewGroup pushFlashViewContainer;

    ViewGroup pushFlashView;

    TextView title;

    TextView content;

    /**
     * Message currently shown in the banner, or null. The swipe handler clears it after marking it
     * read, so one display leads to at most one markAsRead call.
     */
    private NotificationMessage pushFlashMessage = null;


    void afterViews() {

        pushFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleFragmentListener activity = (ModuleFragmentListener) getActivity();
                if(activity != null) {
                    // The host activity must implement ModuleFragmentListener or this cast fails.
                    // A null activity, when the fragment is detached, skips navigation. The
                    // builder is used so the pager gets its argument and view wiring.
                    activity.openFragment(NotificationCategoriesPagerFragment_.builder().build());
                }
            }
        });

        {
            // swiping the flash message away dismisses it
            SwipeDismissBehavior swipeDismissBehavior = new SwipeDismissBehavior();
            swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
            swipeDismissBehavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
                @Override
                public void onDismiss(View view) {
                    // Hides the whole container first, then resets the dragged banner so it
                    // appears normally the next time refreshPushFlash shows it.
                    pushFlashViewContainer.setVisibility(View.GONE);

                    //mark the flash message as read
                    if (pushFlashMessage != null) {
                        notificationManager.markAsRead(pushFlashMessage.getId());
                        pushFlashMessage = null;
                    }

                    getActivity();
                    requestNavigationBarsUpdate();
                    // Restores zero margins and full opacity on the banner after the swipe, ready
                    // for its next display.
                    ViewGroup.LayoutParams layoutParams = pushFlashView.getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
                    params.setMargins(0, 0, 0, 0);
                    pushFlashView.requestLayout();
                    pushFlashView.setAlpha(1.0f);
                }

                @Override
                public void onDragStateChanged(int state) {

                }
            });
            // Attaching the behavior requires the banner's parent to be a CoordinatorLayout; with
            // any other parent this cast fails.
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) pushFlashView.getLayoutParams();
            params.setBehavior(swipeDismissBehavior);
        }

        refreshPushFlash();
    }

    /**
     * With no flash message, the container is hidden and nothing else is touched. The title falls
     * back to the notification_all text when the category is not found or its name is empty; for
     * example, an unknown category id makes getCategory return null, so the fallback is used. A
     * null title or content view is simply skipped.
     */
    void refreshPushFlash() {
        pushFlashMessage = notificationManager.getMostRecentFlashMessage();

        if (pushFlashMessage == null) {
            pushFlashViewContainer.setVisibility(View.GONE);
        } else {
            NotificationCategory category = notificationManager.getCategory(pushFlashMessage.getCategory());

            if (title != null) {
                String titleText = category == null ? null : category.getName();
                if (StringUtils.isEmpty(titleText)) {
                    titleText = getResources().getText(R.string.notification_all).toString();
                }

                title.setText(titleText);
            }

            if (content != null) {
                content.setText(pushFlashMessage.getMessage());
            }

            pushFlashViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(SourceUpdateEvent event) {
        if (ModuleType.NOTIFICATIONS.equals(event.moduleType)) {
            Logger.info("Push received while dashboard is visible");
            loadNewPushMessages();
        }
    }

    /**
     * Asynchronous. The result comes back through onPushDataUpdated, which ignores sourceId and
     * refreshes the banner.
     */
    void loadNewPushMessages() {
        notificationManager.updateDataAsync(this);
    }

    @Override
    public void onPushDataUpdated(long sourceId) {
        refreshPushFlash();
    }

    @Override
    public void onResume() {
        super.onResume();

        // if geoPush is enabled, we need to be sure the app has required permission
        AppConfig appConfig = Config.getInstance().getAppConfig();
        if (appConfig != null && appConfig.isGeoPushSupport()) {
            if (checkLocationPermission()) {
                // With foreground location granted, background location is requested only on
                // Android R and later, and only when it is missing. The dialog names the system's
                // label for the background option. When it is already granted, or on earlier
                // versions, zones are updated directly.
                if (!checkBackgroundLocationPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // if so, ask the user to accept background location
                    if (GeofenceManager.canAskForGeoPush()) {
                        new AlertDialog.Builder(requireContext())
                                .setTitle(R.string.settings_title)
                                .setMessage(
                                        StringUtils.fromHtml(requireContext().getString(
                                                R.string.lp_notification_geopush_background_location_permission_message,
                                                getActivity().getPackageManager().getBackgroundPermissionOptionLabel()
                                        ))
                                )
                                .setNeutralButton(android.R.string.ok, (dialog, which) -> {
                                    requestBackgroundLocation();
                                    dialog.dismiss();
                                })
                                .create()
                                .show();
                    }
                } else {
                    GeofenceManager_.getInstance_(getContext())
                            .updateZones();
                }
            } else {
                // if geoPush is enabled but there is no permission granted, we need to ask it now
                if (GeofenceManager.canAskForGeoPush()) {
                    new AlertDialog.Builder(requireContext())
                            .setTitle(R.string.settings_title)
                            .setMessage(
                                    requireContext().getString(R.string.lp_notification_geopush_location_permission_message)
                            )
                            .setNeutralButton(android.R.string.ok, (dialog, which) -> {
                                requestLocationPermission();
                                dialog.dismiss();
                            })
                            .create()
                            .show();
                }
            }
        }

        // Runs on every resume whatever the permission branch, and does not wait for any dialog
        // the user has not yet answered.
        loadNewPushMessages();
    }

    @Override
    protected void onRequestBackgroundLocationPermissionResult(boolean granted) {
        super.onRequestLocationPermissionResult(granted);

        // After any background-location answer, granted or not, neverAskAgainForGeoPush is called,
        // which governs the canAskForGeoPush checks made in onResume.
        GeofenceManager.neverAskAgainForGeoPush();
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        super.onRequestLocationPermissionResult(granted);

        // Only a denial stops further prompts. After a grant, the next onResume goes on to the
        // background-location or zone-update branch.
        if (!granted) {
            GeofenceManager.neverAskAgainForGeoPush();
        }
    }
}
