/*
 * Connects the JEI module to the shared module factory. It reports ModuleType.JEI, supplies a
 * JEIFragment_ builder for the module screen, and builds the widget as a FlippingWidgetView driven
 * by JEIWidgetAdapter.
 */
package fr.zenberel.modules.jei;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.jei.ui.JEIFragment_;
import fr.zenberel.modules.jei.ui.widget.JEIWidgetAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleJEIFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.JEI;
    }

    /**
     * Ignores both the context and the source, and returns a fresh builder with no arguments set.
     */
    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source srcWithModules) {
        return JEIFragment_.builder();
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(WidgetHolder holder, ViewGroup parent) {
        // The view is created first because the adapter takes it as an argument; what setAdapter
        // returns is what the factory hands back.
        FlippingWidgetView view = new FlippingWidgetView(parent, holder);
        return view.setAdapter(new JEIWidgetAdapter(parent.getContext(), view, holder));
    }

}
