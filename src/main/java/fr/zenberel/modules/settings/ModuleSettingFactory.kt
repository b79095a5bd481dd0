/*
 * Registers the settings module. It reports the SETTINGS module type and builds the settings
 * fragment, giving it a SettingsConfiguration read from the module's Source arguments.
 */
package fr.zenberel.modules.settings

import android.content.Context
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.settings.core.model.SettingsConfiguration
import fr.zenberel.modules.settings.ui.SettingsFragment_
import org.androidannotations.api.builder.FragmentBuilder

class ModuleSettingFactory : BaseModuleFactory() {

    override fun getType(): ModuleType {
        return ModuleType.SETTINGS
    }

    override fun buildFragmentBuilder(context: Context, args: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        // A new configuration is built from args on every call, so each fragment gets its own copy
        // of the values.
        return SettingsFragment_.builder()
                .configuration(SettingsConfiguration(args))
    }

}
