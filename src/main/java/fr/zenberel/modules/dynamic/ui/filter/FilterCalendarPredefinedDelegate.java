/*
 * Filters items by one of a fixed list of periods taken from the configuration and shown as tabs.
 * getView must run before setConfiguration for the tabs to be built. setConfiguration takes the
 * first period of the first predefined-calendar filter as the default, fills the tab bar when that
 * filter has more than one period, and hides the bar otherwise. A tab tap replaces the selected
 * period and notifies the callback, and from then on getPredicate and getDateInterval follow that
 * period.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Filter;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarPredefined;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

public class FilterCalendarPredefinedDelegate implements FilterInterface {
    /**
     * Null until a configuration supplies periods; while null, every item passes and the date
     * interval is null.
     */
    private FilterCalendarPredefined.Period selectedPeriod;
    private OnItemSelected callback;
    private TabLayout tabLayout;

    public FilterCalendarPredefinedDelegate() {
    }

    @Override
    public Predicate<Item> getPredicate() {
        return selectedPeriod != null ? selectedPeriod.getPredicate() : Predicates.alwaysTrue();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public View getView(Context context, ViewGroup container) {
        final View view = LayoutInflater.from(context).inflate(R.layout.lp_dynamic_filter_tab_layout, container, false);

        this.tabLayout = view.findViewById(R.id.tabLayout);

        return view;
    }

    @Override
    public Interval getDateInterval() {
        return selectedPeriod == null ? null : selectedPeriod.getInterval();
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        if (configuration != null && configuration.getFilter() != null) {
            for ( final Filter f : configuration.getFilter() ) {
                if ( f instanceof FilterCalendarPredefined ) {

                    final FilterCalendarPredefined filter = (FilterCalendarPredefined) f;

                    // The default is set only when nothing is selected yet, so a later call keeps
                    // the user's choice.
                    if ( selectedPeriod == null && filter.getPeriod() != null && filter.getPeriod().size() > 0 ) {
                        selectedPeriod = filter.getPeriod().get(0);
                    }

                    // With a single period there is nothing to choose, so no tabs are built and
                    // the bar is hidden below.
                    if ( tabLayout != null && filter.getPeriod() != null && filter.getPeriod().size() > 1 ) {

                        // Clears tabs left by an earlier call, then adds them in period order so
                        // that tab position equals period index.
                        tabLayout.removeAllTabs();

                        for (FilterCalendarPredefined.Period period : filter.getPeriod()) {

                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(period.name);
                            tabLayout.addTab(tab);

                            // A reference comparison marks the tab of the current period as
                            // selected.
                            if ( period == selectedPeriod ) {
                                tab.select();
                            }
                        }

                        tabLayout.setVisibility(View.VISIBLE);
                        // The listener is registered after the tabs are added, so selections made
                        // while building them do not trigger a filter change.
                        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                // The tab position maps back to the period list by index; for
                                // example, the third tab selects period 2.
                                selectedPeriod = filter.getPeriod().get(tab.getPosition());
                                if ( callback != null ) {
                                    callback.onFilterChange();
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });

                        // Only the first predefined-calendar filter with several periods is used,
                        // and returning here skips the hiding below.
                        return;
                    }

                }
            }
        }

        // Reached when there is no configuration, no matching filter, or at most one period.
        if ( tabLayout != null ) {
            tabLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setCurrentCategory(Category category) {
        // Nothing to do
    }

    @Override
    public void setItems(List<Item> items, Interval dateInterval) {
        // Nothing to do
    }

}
