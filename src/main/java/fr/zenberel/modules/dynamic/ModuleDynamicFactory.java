/*
 * Plugs the dynamic module into the shared module framework: it reports the DYNAMIC type, supplies
 * the builder for the module's fragment, and chooses the views shown in home widgets. Widget
 * customization items come first from identifiers the user saved for the widget's source, and
 * otherwise from the single item the widget points at. Widgets tied to one item get an item view;
 * other rendering goes through the base factory or through buildDynamicWidgetView, which picks a
 * view from the holder's render value.
 */
package fr.zenberel.modules.dynamic;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.modules.moduleNotification.model.WidgetCustomizationItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.AutoAndManualFlippingWidgetView;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.ui.DynamicFragment_;
import fr.zenberel.modules.dynamic.ui.widget.BaseItemWidgetView;
import fr.zenberel.modules.dynamic.ui.widget.ItemWidgetAdapter;
import fr.zenberel.modules.dynamic.ui.widget.NumberWidgetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDynamicFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.DYNAMIC;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final Source source) {
        return DynamicFragment_.builder();
    }

    @Override
    public List<WidgetCustomizationItem> getWidgetCustomizationInformation(final Context context, final WidgetHolder widget) {
        // Try to get shortcuts to dynamic articles from user preference
        final UserPreferencesManager userPrefManager = new UserPreferencesManager();
        // Locale.US keeps the id in ASCII digits whatever the device locale, so a source id of 42
        // always reads the key "dynamic_preference_42".
        final String preferenceKey = String.format(Locale.US, "dynamic_preference_%d", widget.getSource().getId());
        final Set<String> dynamicItemsShortcuts = userPrefManager.getIdentifiers(preferenceKey);

        if (CollectionUtils.hasItems(dynamicItemsShortcuts)) {
            final List<WidgetCustomizationItem> widgetCustomizationItems = new ArrayList<>();
            for (final String widgetId : dynamicItemsShortcuts) {
                // Each saved identifier becomes one item under the same category string, in the
                // iteration order of the returned set.
                widgetCustomizationItems.add(new WidgetCustomizationItem("zenberel.CATEGORY.RSS", widgetId));
            }
            return widgetCustomizationItems;
        }
        else {
            // No user defined shortcuts. Check if current widget designates a Dynamic item
            // and proceed from there.
            final String itemId = widget.getItemId();
            // Only reached when no shortcuts are saved; a widget bound to one item yields a
            // one-element list for that item.
            if (itemId != null) {
                final List<WidgetCustomizationItem> widgetCustomizationItems = new ArrayList<>();
                widgetCustomizationItems.add(new WidgetCustomizationItem("zenberel.BASEITEMID", itemId));
                return widgetCustomizationItems;
            }
            else {
                // Callers receive null rather than an empty list when there is neither a saved
                // shortcut nor an item id.
                return null;
            }
        }
    }

    @Override
    public BaseWidgetView getWidgetView(final WidgetHolder widget, final ViewGroup parent) {
        final String itemId = widget.getItemId();
        // A non-null item id alone decides the item view; the render value is not consulted on
        // this path.
        if (itemId != null) {
            return new BaseItemWidgetView(parent, widget);
        }
        else {
            return super.getWidgetView(widget, parent);
        }
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(final WidgetHolder holder, final ViewGroup parent) {
        // A render value of 2 selects the number view; every other value, including unknown ones,
        // falls to the flipping view.
        switch (holder.getRenderView()) {
            case 2:
                return new NumberWidgetView(parent);
            default:
                final AutoAndManualFlippingWidgetView tmpWidgetView = new AutoAndManualFlippingWidgetView(parent, holder);
                // The adapter is given the view it will feed, and the value returned by setAdapter
                // is what the caller receives.
                final ItemWidgetAdapter adapter = new ItemWidgetAdapter(parent.getContext(), tmpWidgetView, holder);
                return tmpWidgetView.setAdapter(adapter);
        }
    }

}
