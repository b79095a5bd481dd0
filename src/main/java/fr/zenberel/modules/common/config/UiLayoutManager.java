/*
 * Manager that forwards UI layout requests to a UiLayoutRepository it creates in its constructor.
 * It adds no logic of its own.
 */
package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.rest.UiLayoutRepository;
import fr.zenberel.modules.common.widget.model.UiLayouts;

public class UiLayoutManager extends AbstractManager {

    private UiLayoutRepository repository;

    public UiLayoutManager() {
        repository = new UiLayoutRepository();
    }

    /**
     * Get all the UiLayouts for this servicePackId
     */
    public void getUiLayouts(long servicePackId, int height, ApiCache.Callback<UiLayouts> callback) {
        // The repository does the work and delivers the UiLayouts, or the failure, through the
        // given callback.
        repository.getUiLayouts(servicePackId, height, callback);
    }
}
