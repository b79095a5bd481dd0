package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.modules.ModuleType;

/**
 * A source that can be dynamically added to a configuration.
 */
public class Source extends ConfigArray {

    static final String SOURCE_ARG = "source";

    private final long id;
    private final BaseModuleFactory factory;
    private String name;
    private final String analytics;
    private String topImage;
    private int themeId;
    private boolean authenticated;

    private boolean customizable = false;
    /**
     * A source allows one tile unless configured otherwise.
     */
    private int maxTiles = 1;
    private long tileReference;

    /**
     * Construct a new data source.
     *
     * @param id            A unique identifier.
     * @param factory       A factory builder to construct a module.
     * @param name          The name of the source.
     * @param analytics     The analytics name.
     * @param topImage      The top image illustrating the source.
     * @param themeId       The theme to apply to the source.
     * @param authenticated Whether the source requires authentication.
     */
    public Source(long id, BaseModuleFactory factory, String name, String analytics, String topImage, int themeId, boolean authenticated) {
        this.id = id;
        this.factory = factory;
        this.name = name;
        this.analytics = analytics;
        this.topImage = topImage;
        this.themeId = themeId;
        this.authenticated = authenticated;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BaseModuleFactory getFactory() {
        return factory;
    }

    /**
     * @return whether the source is customizable.
     */
    public boolean isCustomizable() {
        return customizable;
    }

    public void setCustomizable(boolean customizable) {
        this.customizable = customizable;
    }

    /**
     * @return the maximum number of tiles that can be defined with the current source.
     */
    public int getMaxTiles() {
        return maxTiles;
    }

    public void setMaxTiles(int maxTiles) {
        this.maxTiles = maxTiles;
    }

    /**
     * The name of the source.
     *
     * @param name The name of the source
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAnalytics() {
        return analytics;
    }

    public void setTileReference(long tileReference) {
        this.tileReference = tileReference;
    }

    public long getTileReference() {
        return tileReference;
    }

    public String getTopImage() {
        return topImage;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * SKI_PLUS sources always count as authenticated, whatever the stored flag. Other sources need
     * both the flag and an available LOGIN module. Config is read only for those.
     */
    public boolean isAuthenticated() {
        if (factory.getType() == ModuleType.SKI_PLUS) {
            return true;
        }
        return authenticated && Config.getInstance().isModuleAvailable(ModuleType.LOGIN);
    }

    /**
     * Equality uses only the id. Name, factory and the inherited ConfigArray values are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof Source) {
            return id == ((Source) o).id;
        }
        return false;
    }
}
