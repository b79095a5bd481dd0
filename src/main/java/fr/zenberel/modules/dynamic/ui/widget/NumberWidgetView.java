/*
 * Counts the dynamic items that fall within the next 15 days starting today, excluding categories
 * the user has hidden for this source. initContent sets the source, loads the configuration and
 * then requests the items, with this view as the callback. The count is written through a plural
 * string resource on the UI thread, and either request failing shows zero.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class NumberWidgetView extends StaticWidgetView implements ApiCache.Callback<List<Item>> {
    /**
     * Length of the counting window in days, starting from today's midnight.
     */
    private static final int NB_DAYS = 15;
    private final DynamicManager manager;
    private Configuration configuration;
    private TextView numberOfEvent;

    public NumberWidgetView(ViewGroup parent) {
        super(parent, "DYNAMIC_NUMBER_OF_EVENT");
        manager = DynamicManager_.getInstance_(parent.getContext());
    }

    @Override
    protected void initContent() {
        super.initContent();
        manager.setSourceId(widgetHolder.getSource().getId());
        manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<Configuration>() {
            @Override
            public void onDataRetrieved(Configuration configuration, DateTime dateTime, boolean wasCached, Exception exception) {
                NumberWidgetView.this.configuration = configuration;
                // Items are requested only after the configuration is stored, because the
                // hidden-category predicate needs it.
                manager.getItems(CacheStrategy.CACHE_THEN_ASYNC, NumberWidgetView.this);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                setEventsNumber(0);
            }
        });
    }

    private void setEventsNumber(int number) {
        final int count = number;
        runOnUiThread(() -> {
            if (numberOfEvent != null) {
                // The count is passed twice, once to choose the plural form and once as the format
                // argument. Nothing is written while the text view is null.
                numberOfEvent.setText(itemView.getContext().getResources().getQuantityString(R.plurals.lp_dynamic_15_days_events, count, count));
            }
        });
    }

    @Override
    public void onDataRetrieved(List<Item> items, DateTime dateTime, boolean wasCached, Exception exception) {
        // Midnight today in the default time zone. With a start of day D at 00:00:00.000, the end
        // is D+14 at 23:59:59.999, which covers 15 calendar days.
        DateTime start = DateTime.now().withMillisOfDay(0);
        DateTime end = start.plusDays(NB_DAYS).minusMillis(1);
        Interval inter = new Interval(start, end);

        UserPreferencesManager preferencesManager = new UserPreferencesManager();
        // The key is built per source; for source 12 it is "dynamic_preference_12". Using
        // Locale.US keeps the number in ASCII digits.
        Set<String> hiddenCategories = preferencesManager.getIdentifiers(String.format(Locale.US, "dynamic_preference_%d", widgetHolder.getSource().getId()));

        Collection<Item> filteredItems = items;

        if (CollectionUtils.hasItems(hiddenCategories)) {
            // Applied only when at least one category is hidden. Guava's filter returns a lazy
            // view, so nothing is copied.
            filteredItems = Collections2.filter(filteredItems, Item.getPredicateExcludedCategories(configuration, hiddenCategories));
        }
        filteredItems = Collections2.filter(filteredItems, Item.getPredicateInInterval(inter));

        // size() on the filtered view iterates through both predicates to count the matches.
        setEventsNumber(filteredItems.size());
    }

    @Override
    public void onDataNotRetrieved(Exception exception) {
        setEventsNumber(0);
    }
}
