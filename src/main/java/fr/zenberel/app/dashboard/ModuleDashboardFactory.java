/*
 * Dashboard module factory: reports the DASHBOARD type and, for a source, returns a pager fragment
 * builder carrying only the source's theme id.
 */
package fr.zenberel.app.dashboard;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDashboardFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.DASHBOARD;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // Other arguments such as sourceId stay unset, so those fields keep their defaults.
        return DashboardPagerFragment_.builder().themeId(source.getThemeId());
    }
}
