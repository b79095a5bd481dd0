/*
 * Tells the module framework that this module is the survey type and supplies the builder for its
 * survey list fragment.
 */
package fr.zenberel.modules.survey;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.survey.ui.SurveyListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleSurveyFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.SURVEY;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // Ignores context and source and returns a builder with no arguments set.
        return SurveyListFragment_.builder();
    }
}
