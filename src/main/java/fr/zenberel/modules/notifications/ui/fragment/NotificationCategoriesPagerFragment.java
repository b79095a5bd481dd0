/*
 * Shows notification categories as tabs over a ViewPager, with one NotificationMessagesFragment
 * page per category and a text label in place of the pager when there are none. Once views are
 * bound, afterViews links the tabs to the pager and calls loadNewMessages. That method asks
 * pushManager to retrieve categories and messages, then loadCategories reads all stored categories
 * and hands them to updatePagerAdapterData, which rebuilds the pages. A SourceUpdateEvent for the
 * notifications module reruns the same chain. The settings menu item opens
 * CategoryChooserActivity, and it is made visible only when the pager holds more than one page.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.ui.CategoryChooserActivity;
import fr.zenberel.modules.notifications.ui.fragment.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pager of push categories, one page of messages per category.
 */
public class NotificationCategoriesPagerFragment extends AbstractModuleFragment {

    /**
     * Source of categories and messages. It is not set in this class; the subclass in this
     * document assigns it in init_ before afterViews can run.
     */
    NotificationManager pushManager;

    TabLayout tabLayout;

    ViewPager viewPager;

    /**
     * Empty-state label, shown in place of the pager when the category list is empty.
     */
    TextView no_notif_tv;

    /**
     * Created in afterViews. onPrepareOptionsMenu reads its page count, so menu preparation relies
     * on afterViews having run first.
     */
    private PagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_notification_pager);
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.notification_list_title));
    }

    /**
     * Runs after the views are bound. Each call builds a new adapter, so pages from an earlier
     * view are not reused.
     */
    void afterViews() {
        pagerAdapter = new PagerAdapter(getActivity(), getChildFragmentManager());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);

        loadNewMessages();
    }

    /**
     * Retrieval comes before loadCategories so that loadAllCategories reads the freshly retrieved
     * data rather than the previous state.
     */
    void loadNewMessages() {
        setLoadingState(true);

        //update categories and messages
        pushManager.retrieveCategories();
        pushManager.retrieveMessages();

        loadCategories();
        setLoadingState(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lp_notification_categories, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.settings);
        //manager available only if app supports multiple push categories
        if (pagerAdapter.getCount() > 1) {
            item.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            Intent intent = new Intent(getContext(), CategoryChooserActivity.class);
            startActivityForResult(intent, 44235);
            // Returning true consumes the settings click; any other item returns false and is left
            // to other handlers.
            return true;
        }
        return false;
    }

    /**
     * Reads the stored categories without fetching them. The loading state switched on here is
     * cleared at the end of updatePagerAdapterData.
     */
    void loadCategories() {
        setLoadingState(true);
        ArrayList<NotificationCategory> categories = pushManager.loadAllCategories();
        updatePagerAdapterData(categories);
    }

    /**
     * When the list is empty, the label is shown and the pager hidden, and the adapter keeps its
     * old pages. Otherwise one fragment is built per category, each given the full list plus its
     * own category, and the adapter data is replaced. Tabs are hidden for a single category (size
     * 1 gives GONE, size 2 gives VISIBLE).
     */
    void updatePagerAdapterData(final ArrayList<NotificationCategory> categories) {
        Logger.info("Loaded push categories: %s", categories);

        if (CollectionUtils.isEmpty(categories)) {
            no_notif_tv.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else {
            no_notif_tv.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            List<NotificationMessagesFragment> fragments = new LinkedList<>();
            for (NotificationCategory category : categories) {
                NotificationMessagesFragment fragment = NotificationMessagesFragment_
                        .builder()
                        .pushCategories(categories)
                        .pushCategory(category)
                        .build();
                fragments.add(fragment);
            }
            pagerAdapter.setData(fragments, categories);

            tabLayout.setVisibility(categories.size() == 1 ? View.GONE : View.VISIBLE);
        }

        setLoadingState(false);
    }

    /**
     * Only updates for the notifications module trigger a reload; events for other modules are
     * ignored.
     */
    public void onEvent(SourceUpdateEvent event) {
        if (ModuleType.NOTIFICATIONS.equals(event.moduleType)) {
            loadNewMessages();
        }
    }
}
