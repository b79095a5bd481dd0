/*
 * Shows the messages of one notification category in a recycler list and keeps their read state in
 * step with NotificationManager. afterViews hands the category list and the selected category's id
 * to PushAdapter, then picks the empty or data state from the item count. load and
 * forceReloadMessages ask the manager to retrieve messages again. Tapping a message marks it read
 * and may redirect, and leaving the screen marks every message read.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.ui.fragment.adapter.PushAdapter;

import java.util.ArrayList;

public class NotificationMessagesFragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<NotificationMessage> {

    // ---------------------------------------------------------------------------------------------
    //
    // Service
    //
    // ---------------------------------------------------------------------------------------------

    NotificationManager pushManager;

    PushAdapter pushAdapter;

    /**
     * Both category fields come from the fragment arguments; afterViews calls
     * pushCategory.getId(), so pushCategory must be set before the view is built.
     */
    ArrayList<NotificationCategory> pushCategories;

    NotificationCategory pushCategory;


    // ---------------------------------------------------------------------------------------------
    //
    // Init
    //
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void afterViews() {
        stateDelegate.setEmptyText(R.string.lp_common_no_message);
        stateDelegate.setEmptyImage(R.drawable.lp_common_no_message);
        pushAdapter.setOnClickListener(this);
        recyclerView.setAdapter(pushAdapter);
        // The item count is read right after this call, so the adapter's content for this category
        // decides between the EMPTY state, with the no-message text and image set above, and DATA.
        pushAdapter.setCategoryId(pushCategories, pushCategory.getId());
        if (pushAdapter.getItemCount() == 0) {
            stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
        } else {
            stateDelegate.setState(UIStateDelegate.UIState.DATA);
        }
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Loader
    //
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void load(int page) {
        // The page number is ignored; every load reloads all messages.
        forceReloadMessages();
    }


    // ---------------------------------------------------------------------------------------------
    //
    // Life Cycle
    //
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen marks all messages read, including ones the user never tapped.
        pushManager.markAllMessagesAsRead();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row so that changes made while the fragment was paused appear on return.
        pushAdapter.notifyDataSetChanged();
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Listeners
    //
    // ---------------------------------------------------------------------------------------------


    void forceReloadMessages() {
        pushManager.retrieveMessages();
    }


    @Override
    public void onItemClick(int position, NotificationMessage notificationMessage) {
        // The message is marked read before the list is redrawn, and a redirect happens only for
        // messages carrying data; other messages just refresh their row.
        pushManager.markAsRead(notificationMessage.getId());
        pushAdapter.notifyDataSetChanged();
        if (notificationMessage.getData() != null) {
            redirectDataModel(notificationMessage.getData());
        }
    }
}
