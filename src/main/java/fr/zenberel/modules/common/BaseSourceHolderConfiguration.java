/*
 * Wraps one Source, fixed at construction, and hands it back through getSource.
 */
package fr.zenberel.modules.common;

import fr.zenberel.modules.common.config.Source;

public class BaseSourceHolderConfiguration {
    private final Source source;

    public BaseSourceHolderConfiguration(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }
}
