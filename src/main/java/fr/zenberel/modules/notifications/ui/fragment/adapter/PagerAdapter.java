package fr.zenberel.modules.notifications.ui.fragment.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.ui.fragment.NotificationMessagesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the notification pager: one messages fragment per push category, titled by the category's name.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private final Activity activity;
    private final List<NotificationMessagesFragment> fragments = new ArrayList<>();
    private final List<NotificationCategory> categories = new ArrayList<>();

    public PagerAdapter(Activity activity, FragmentManager fragmentManager) {
        // With this behaviour only the visible page is resumed, while the other pages stay
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    /**
     * Replaces the pages.
     *
     * @param fragments  one fragment per category, in the order of the categories
     * @param categories the categories, giving the tab titles
     */
    public void setData(List<NotificationMessagesFragment> fragments, ArrayList<NotificationCategory> categories) {
        // Both lists are copied, so later changes to the caller's lists have no effect until the
        // next setData.
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Fragments and categories must have the same size and order, because getPageTitle reads
        // the categories by the fragment's position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * As a result, notifyDataSetChanged destroys every page's fragment and replaces it.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // the pages are rebuilt on each update
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This throws when there are fewer categories than fragments.
        return categories.get(position).getName(activity);
    }
}
