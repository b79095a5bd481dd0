package fr.zenberel.modules.common;

/**
 * Base of the module managers: they load the data of one source (module instance) of the configuration.
 */
public abstract class AbstractManager {

    /**
     * Zero until a source is set.
     */
    private long sourceId;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}
