/*
 * Shows the configured dashboards as swipeable tabbed pages, one DashboardFragment each, inside a
 * pull-to-refresh layout. onViewCreated wires the tabs, pull-to-refresh, adapter and page
 * listener, then refreshDashboards reloads dashboards and hands the shared Config's dashboard list
 * to the adapter; onResume repeats that reload. A pull downloads the configuration again, installs
 * it as the shared Config, and then, on the UI thread, rebuilds the pages and returns to the last
 * settled page. Pull-to-refresh is turned off while the pager scrolls or when the current
 * dashboard is single-module, and child dashboards can toggle it through setEnabled.
 */
package fr.zenberel.app.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.modules.common.dashboard.WidgetGridAdapter;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.notifications.core.push.PushManager;

import java.util.ArrayList;

public class DashboardPagerFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener,
        DashboardFragment.SwipeToRefresh {

    private DashboardAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ViewPager pager;

    private TabLayout tabLayout;

    /**
     * Package-private with no assignment here; DashboardPagerFragment_.init_ sets it during
     * onCreate.
     */
    PushManager pushManager;

    /**
     * Index of the last page the pager settled on; -1 until the first idle state, and used only to
     * restore the page after onRefresh resets the adapter.
     */
    private int currentPageIndex = -1;

    /**
     * A state adapter, so pages away from the current one can be destroyed and their fragment
     * state kept; each page is built from the dashboards list by position.
     */
    private class DashboardAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragment the pager last reported as primary (the visible page); stays null until the
         * pager calls setPrimaryItem, and onBackPressed reads it.
         */
        private Fragment currentFragment;
        private final ArrayList<DashboardConfiguration> dashboards = new ArrayList<>();

        DashboardAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return dashboards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Passes this fragment as the SwipeToRefresh callback, so the dashboard can switch the
            // outer pull-to-refresh through setEnabled.
            return DashboardFragment.newInstance(dashboards.get(position).id, WidgetGridAdapter.MODE_DISPLAY, DashboardPagerFragment.this);
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list
         * don't reach it; notifyDataSetChanged makes the pager and tabs ask again for count and
         * titles.
         */
        void setDashboardIds(ArrayList<DashboardConfiguration> dashboardIds) {
            dashboards.clear();
            dashboards.addAll(dashboardIds);
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return super.isViewFromObject(view, o);
        }

        Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Compared by identity, so the field changes only when a different page object becomes
            // primary.
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dashboards.get(position).name;
        }

        /**
         * Linear search returning the first match; for ids [4, 7, 9], id 7 gives 1 and id 5 gives
         * -1.
         */
        int getDashboardPosition(int dashboardId) {
            int pos = 0;
            for (DashboardConfiguration dashboard : dashboards) {
                if (dashboard.id == dashboardId) {
                    return pos;
                }
                pos++;
            }
            return -1;
        }
    }

    private final ViewPager.SimpleOnPageChangeListener pagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (swipeRefreshLayout != null) {
                // Enabled only at rest and not on a single-module dashboard, so a sideways swipe
                // never starts a refresh.
                swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE && !adapter.dashboards.get(pager.getCurrentItem()).isSingleModuleDashboard());
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Recorded only when scrolling settles, never for pages passed during a drag.
                    currentPageIndex = pager.getCurrentItem();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_dashboard_pager_fragment);
    }

    /**
     * SwipeToRefresh callback; it needs the view to exist, since swipeRefreshLayout is set only in
     * onViewCreated.
     */
    @Override
    public void setEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        pager = view.findViewById(R.id.pager);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(pager);
        PullToRefreshHelper.configurePullToRefresh(swipeRefreshLayout, this);
        DashboardAdapter adapter = new DashboardAdapter(getChildFragmentManager());
        this.adapter = adapter;
        pager.setAdapter(adapter);
        // Removing first keeps the listener registered at most once on this pager.
        pager.removeOnPageChangeListener(pagerListener);
        pager.addOnPageChangeListener(pagerListener);
        refreshDashboards();
    }

    /**
     * Loading must come before reading Config's dashboards, so the adapter gets the current list.
     */
    private void refreshDashboards() {
        DashboardManager.getInstance().loadDashboards(getContext());
        adapter.setDashboardIds(Config.getInstance().getDashboards());
        // With no dashboards, pull-to-refresh stays on so the user can still fetch a
        // configuration; otherwise it follows the current page's single-module flag.
        swipeRefreshLayout.setEnabled(adapter.getCount() == 0 || !adapter.dashboards.get(pager.getCurrentItem()).isSingleModuleDashboard());
        // Tabs are shown only for two or more dashboards; one or none hides them.
        tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Before onViewCreated there is no adapter, so Back is not consumed.
        if(adapter == null) {
            return false;
        }
        final Fragment currentFragment = adapter.getCurrentFragment();
        // Back is consumed only if the visible page is a DashboardFragment and it handles Back
        // itself.
        return currentFragment instanceof DashboardFragment && ((DashboardFragment) currentFragment).onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up configuration changes made while paused; on first display it repeats the reload
        // onViewCreated just did.
        refreshDashboards();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        ConfigLoaderManager configLoaderManager = new ConfigLoaderManager(getContext());
        configLoaderManager.downloadConfig(Config.getInstance().getId(), true, new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded(Config config) {
                // The new configuration becomes the shared instance before the UI work, so
                // refreshDashboards reads its dashboards.
                Config.setInstance(config);
                ConfigLoaderManager.setAppId(config.getId());

                runOnUiThread(() -> {
                    refreshDashboards();
                    // Setting the adapter again makes the pager drop and rebuild its pages from
                    // the new configuration, which also moves it back to the first page.
                    pager.setAdapter(adapter);
                    // The saved page is restored only if it still exists: index 2 with three
                    // dashboards is restored, with two it is not.
                    if(currentPageIndex >= 0 && currentPageIndex < adapter.getCount()) {
                        pager.setCurrentItem(currentPageIndex);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                });
            }

            @Override
            public void onConfigurationError() {
                // On error only the spinner stops; the current dashboards stay as they were.
                runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
            }
        });
    }
}
