/*
 * Factory for the MENU module type. It ignores the context and source it receives and returns a
 * new SlidingMenuFragment_ builder, leaving callers to add arguments and build the fragment.
 */
package fr.zenberel.modules.menu;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Une fabrique chargee de creer le fragment du module menu
 *
 */
public class ModuleMenuFactory extends BaseModuleFactory {

	@Override
	public ModuleType getType() {
		return ModuleType.MENU;
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
		return SlidingMenuFragment_.builder();
	}
}
