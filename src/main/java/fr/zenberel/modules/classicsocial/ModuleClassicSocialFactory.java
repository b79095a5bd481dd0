/*
 * Chooses how a classic social module opens from its source configuration. The source's localized
 * url is either opened in an external browser, passed as a zip id to the fragment builder, or
 * passed as a plain url.
 */
package fr.zenberel.modules.classicsocial;

import android.content.Context;

import fr.zenberel.modules.classicsocial.ui.ModuleClassicSocialFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.IntentUtils;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleClassicSocialFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.WEB;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // A source without a url key leaves url null, and that null is still passed on below.
        LocalizedString localizedUrl = source.contains("url") ? source.getLocalizedString("url") : null;
        String url = null != localizedUrl ? localizedUrl.get() : null;
        // With openOutApp set, the browser is launched and null is returned, so no fragment is
        // built.
        if (source.getBoolean("openOutApp", false)) {
            IntentUtils.launchWebBrowser(context, url);
            return null;
        }
        if ("ZIP".equals(source.getString("type")) && null != url && url.startsWith("file://")) {
            return ModuleClassicSocialFragment_.builder().zipId(url.substring(7));
        } else {
            return ModuleClassicSocialFragment_.builder().url(url);
        }
    }
}
