package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

/**
 * Filter which does not filter anything, used as the default one
 * It's main advantage is to prevent us from checking the filter is null or not in the code all long
 */
public class FilterPassAll implements FilterInterface {
    @Override
    public Predicate<Item> getPredicate() {
        // Every item passes, so combining this predicate leaves the result unchanged.
        return Predicates.alwaysTrue();
    }

    @Override
    public Interval getDateInterval() {
        // Null means no date filtering.
        return null;
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        // Do nothing
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        // Do nothing
    }

    @Override
    public void setCurrentCategory(Category category) {
        // Do nothing
    }

    @Override
    public void setItems(List<Item> items, Interval dateInterval) {
        // Nothing to do
    }

    @Override
    public View getView(Context contextDialog, ViewGroup container) {
        // It adds no view and returns the container unchanged.
        return container;
    }

    @Override
    public boolean isAvailable() {
        // False keeps this filter from ever being shown.
        return false;
    }
}
