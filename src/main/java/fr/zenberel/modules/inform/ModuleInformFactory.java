/*
 * Registers the inform module type and picks which fragment opens for a source: the issue list
 * when the source's mode setting is LIST_ISSUE, the category fragment otherwise. Both builders
 * receive the source's authenticated flag.
 */
package fr.zenberel.modules.inform;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.inform.ui.InformCategoryFragment_;
import fr.zenberel.modules.inform.ui.InformListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleInformFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.INFORM;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        FragmentBuilder<?, ? extends AbstractModuleFragment> result;

        // equals is called on the literal, so a source with no mode value falls to the default
        // branch instead of throwing.
        if("LIST_ISSUE".equals(source.getString("mode"))){
            result = InformListFragment_.builder().authenticated(source.isAuthenticated());
        }else{
            // Default mode
            result = InformCategoryFragment_.builder().authenticated(source.isAuthenticated());
        }

        return result;
    }
}
