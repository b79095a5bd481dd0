/*
 * Factory for the application-link module type, which opens a third-party app rather than showing
 * a screen. Both entry points end in ThirdPartyApplicationManager.openThirdPartyApplication.
 */
package fr.zenberel.modules.applicationlink;

import android.content.Context;

import fr.zenberel.modules.applicationlink.core.ThirdPartyApplicationManager;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.ThirdPartyApplication;
import fr.zenberel.modules.common.modules.ModuleType;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleApplicationLinkFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.APPLICATION_LINK;
    }

    /**
     * Starts the app at once and returns null, so callers get no fragment to show for this module.
     */
    @Override
    public FragmentBuilder<?,? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // The app is taken from the source's androidPackageName string, and no action is passed.
        startModule(context, new ThirdPartyApplication(source.getString("androidPackageName")), null);
        return null;
    }

    @Override
    public Object startModule(Context context, BaseItem item, Action action) {
        // Items of any other type are ignored, and the method returns null in every case.
        if(item instanceof ThirdPartyApplication) {
            final ThirdPartyApplicationManager thirdPartyApplicationManager = new ThirdPartyApplicationManager();
            thirdPartyApplicationManager.openThirdPartyApplication(context, (ThirdPartyApplication) item);
        }
        return null;
    }

}
