/*
 * Plugs the municipal staff module into the module system: it reports its type and supplies the
 * builder for the staff list fragment.
 */
package fr.zenberel.modules.municipalstaff;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.municipalstaff.ui.MunicipalStaffListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleMunicipalStaffFactory extends BaseModuleFactory {
    @Override
    public ModuleType getType() {
        return ModuleType.MUNICIPAL_STAFF;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // Returns a fresh builder with no arguments set, the same whatever context and source are
        // passed.
        return MunicipalStaffListFragment_.builder();
    }

}
