/*
 * Connects the webcam module to the common module framework. It reports the WEBCAM type and uses
 * the webcam list fragment as the module's entry screen. Dynamic widgets are built as a
 * FlippingWidgetView fed by a WebcamWidgetAdapter. startModule turns a Webcam item into a builder
 * for the single-image fragment.
 */
package fr.zenberel.modules.webcam;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.webcam.ui.WebcamImageFragment_;
import fr.zenberel.modules.webcam.ui.WebcamListFragment_;
import fr.zenberel.modules.webcam.ui.widget.WebcamWidgetAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * {@link BaseModuleFactory} implementation for Webcams.
 *
 * @see AbstractModuleFragment
 */
public class ModuleWebcamFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.WEBCAM;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final Source source) {
        // Context and source are not used, so every source gets the same list fragment builder.
        return WebcamListFragment_.builder();
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(final WidgetHolder widget, final ViewGroup parent) {
        // The adapter receives the widget view itself, so the view must be created first; whatever
        // setAdapter returns is handed back as the widget.
        final FlippingWidgetView widgetView = new FlippingWidgetView(parent, widget);
        return widgetView.setAdapter(new WebcamWidgetAdapter(parent.getContext(), widgetView, widget));
    }

    @Override
    public Object startModule(final Context context, final BaseItem item, final Action action) {
        // Returns a builder, not a built fragment, preloaded with the webcam; any other item type
        // gives null, and the action is not used.
        if (item instanceof Webcam) {
            return WebcamImageFragment_.builder()
                    .webcam((Webcam) item);
        }

        return null;
    }
}
