/*
 * Builds the fragment for a super module, using a drawable picked from the source's image file
 * name as the header.
 */
package fr.zenberel.modules.supermodule;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.supermodule.ui.ModuleSuperFragment_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.apache.commons.io.FilenameUtils;

public class ModuleSuperFactory extends BaseModuleFactory {

	@Override
	public ModuleType getType() {
		return ModuleType.SUPER;
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // getBaseName drops the folder and extension, so "img/header.png" gives "header".
        String imageName = FilenameUtils.getBaseName(source.getString("imgFile"));
        // getIdentifier returns 0 when no drawable has that name, and 0 is then passed as
        // headerRes.
        int resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
		return ModuleSuperFragment_.builder().headerRes(resId);
	}
}
