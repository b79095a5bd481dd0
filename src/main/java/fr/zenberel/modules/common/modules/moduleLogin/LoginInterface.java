package fr.zenberel.modules.common.modules.moduleLogin;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.BaseModuleInterface;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Both getLoginFragment overloads return a builder, not a built fragment. They differ only in
 * whether the target after login is given as an id or as an item.
 */
public interface LoginInterface extends BaseModuleInterface {

    boolean isConnected();

    /**
     * Returns a builder for a suitable login fragment.
     * @param source where the login occurs
     */
    FragmentBuilder<?, ? extends AbstractModuleFragment> getLoginFragment(Context ctxt, Source source, long urlAfterLoginId, boolean forceLogin);

    /**
     * Returns a builder for a suitable login fragment.
     * @param source where the login occurs
     */
    FragmentBuilder<?, ? extends AbstractModuleFragment> getLoginFragment(Context ctxt, Source source, BaseItem item, boolean forceLogin);

}
