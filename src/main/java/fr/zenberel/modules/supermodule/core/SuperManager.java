/*
 * Fetches a module configuration by passing a cache strategy and callback to a repository, adding
 * the source id inherited from the base manager.
 */
package fr.zenberel.modules.supermodule.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;
import fr.zenberel.modules.supermodule.core.rest.SuperRepository;

public class SuperManager extends AbstractManager {

    private SuperRepository repository = new SuperRepository();

    public void getConfiguration(int cacheStrategy, ApiCache.Callback<SuperModuleConfiguration> callback){
        // The result comes back only through the callback; this method returns nothing.
        repository.getConfiguration(getSourceId(), cacheStrategy, callback);
    }

}
