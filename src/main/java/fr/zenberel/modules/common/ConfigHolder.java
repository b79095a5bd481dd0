package fr.zenberel.modules.common;

import fr.zenberel.modules.common.config.Source;

/**
 * An entry of the configuration that opens a source (menu entry, dashboard widget...): its id, title,
 * order and visibility.
 */
public abstract class ConfigHolder extends BaseSourceHolderConfiguration {

    /**
     * Fixed at construction, while title, order and visibility can change.
     */
    private final int id;
    private String title;
    /**
     * Zero until set.
     */
    private int order;
    /**
     * Visible unless hidden.
     */
    private boolean visible = true;

    public ConfigHolder(int id, String title, Source source) {
        super(source);
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
