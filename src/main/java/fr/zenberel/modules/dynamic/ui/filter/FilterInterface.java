package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Predicate;

import fr.zenberel.modules.dynamic.core.model.Item;

import org.joda.time.Interval;

/**
 * Base interface of all filters
 */
public interface FilterInterface extends ViewInterface {

    /**
     * Check if there are some filter items to show
     * @return true if this filter must be shown
     */
    boolean isAvailable();

    /**
     * Test items - a child filter must change this predicate each time the filter change
     * Each of your filter have its own predicate. In {@link #getPredicate()}, you have to be able to inject it into the global predicate
     * Then we can use the predicate on the items
     * Filtered items displayed in a given layout is achieved combining predicate of all filters
     * @return predicates to apply on Item
     */
    Predicate<Item> getPredicate();

    /**
     * @return date interval filtered if filtering on date is set up, null otherwise
     */
    Interval getDateInterval();

    /**
     * Display the filter
     * Choose between right side as a drawer or at the top just under the toolbar
     * @param context context used to build the view
     * @param container parent of the filter view
     * @return the created view
     */
    View getView(Context context, ViewGroup container);

}
