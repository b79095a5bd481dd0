/*
 * Fetches the JEI feed list for the manager's current source id by passing it, with the caller's
 * cache strategy and callback, to a JEIRepository the manager owns.
 */
package fr.zenberel.modules.jei.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.jei.core.model.JEIFeed;
import fr.zenberel.modules.jei.core.rest.JEIRepository;

import java.util.List;

public class JEIManager extends AbstractManager {

    private JEIRepository repository;

    public JEIManager() {
        super();
        this.repository = new JEIRepository();
    }

    /**
     * Expects setSourceId to have been called first, as JEIFragment.afterViews does.
     */
    public void retrieveJEIFeed(int cacheStrategy, ApiCache.Callback<List<JEIFeed>> callback) {
        repository.getJEIFeed(getSourceId(), cacheStrategy, callback);
    }
}
