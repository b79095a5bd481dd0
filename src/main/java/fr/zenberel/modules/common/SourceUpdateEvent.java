/*
 * Event naming a changed source by id and module type; the Source constructor reads both from the
 * source and its factory.
 */
package fr.zenberel.modules.common;

import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;

public class SourceUpdateEvent {
    public final long sourceId;
    public final ModuleType moduleType;

    public SourceUpdateEvent(Source source) {
        this.sourceId = source.getId();
        this.moduleType = source.getFactory().getType();
    }

    public SourceUpdateEvent(long sourceId, ModuleType moduleType) {
        this.sourceId = sourceId;
        this.moduleType = moduleType;
    }

}
