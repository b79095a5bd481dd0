/*
 * Registers the favourites module: it reports the FAVOURITES type and builds the favourites list
 * fragment.
 */
package fr.zenberel.modules.favourites;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.favourites.ui.FavoriteListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleFavouritesFactory extends BaseModuleFactory {

	@Override
	public ModuleType getType() {
		return ModuleType.FAVOURITES;
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
		// The source's localized "message" string becomes the fragment's empty-state title, and it
		// is read each time a builder is made.
		return FavoriteListFragment_.builder().emptyTitleText(source.getLocalizedString("message"));
	}
}
