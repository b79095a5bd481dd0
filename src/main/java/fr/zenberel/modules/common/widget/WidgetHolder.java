package fr.zenberel.modules.common.widget;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.tile.TileSizeInterface;

import java.util.UUID;

/**
 * Configuration of a dashboard widget: the source it opens, its tile, and the user's customization of it
 * (item or category shown). Each instance has its own uuid, so a widget configured once can be shown several times.
 */
public class WidgetHolder extends ConfigHolder implements TileSizeInterface {

    /**
     * Every instance, including each copy from getEmptyCopy, gets its own random uuid, so holders
     * sharing an id stay distinct.
     */
    private final String uuid = UUID.randomUUID().toString();
    private final String subTitle;
    private final int renderView;
    private final boolean showOnDashboard;
    private TileView tileView;
    /**
     * This is 0 until it is set.
     */
    private long tileReference;
    private String itemId;
    private String categoryId;
    private boolean ignoreConfig;

    /**
     * @param id              widget id in the configuration
     * @param title           title shown on the tile
     * @param subTitle        subtitle shown on the tile
     * @param source          source opened by the widget
     * @param renderViewId    0 for a static tile, otherwise the kind of dynamic view the module renders
     * @param showOnDashboard whether the widget is on the dashboard before any user customization
     * @param tile            the tile's look
     */
    public WidgetHolder(int id, String title, String subTitle, Source source, int renderViewId, boolean showOnDashboard,
                        TileView tile) {
        super(id, title, source);
        this.subTitle = subTitle;
        this.renderView = renderViewId;
        this.showOnDashboard = showOnDashboard;
        this.tileView = tile;
    }

    /**
     * @return a new holder with the same configuration and a new uuid, without the user's customization
     * (item, category, ignored tile count)
     */
    public WidgetHolder getEmptyCopy() {
        // The copy shares the same Source and TileView objects as this holder, so changes inside
        // them show on both.
        WidgetHolder copy = new WidgetHolder(getId(), getTitle(), subTitle, getSource(), renderView, showOnDashboard,
                tileView);
        // The item id, category id and ignoreConfig are left at null, null and false.
        copy.setTileReference(tileReference);
        copy.setOrder(getOrder());
        copy.setVisible(isVisible());
        return copy;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * @return the widget's name: its title
     */
    public String getName() {
        return getTitle();
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getRenderView() {
        return renderView;
    }

    public boolean showOnDashboard() {
        return showOnDashboard;
    }

    public TileView getTileView() {
        return tileView;
    }

    public void setTileView(TileView tileView) {
        this.tileView = tileView;
    }

    /**
     * The size comes from the tile view, which must be set; a null tileView fails here.
     */
    @Override
    public int getWidth() {
        return tileView.getWidth();
    }

    @Override
    public int getHeight() {
        return tileView.getHeight();
    }

    /**
     * @return the reference of the tile in the back office (identifies the widget in the user's saved dashboards)
     */
    public long getTileReference() {
        return tileReference;
    }

    public void setTileReference(long tileReference) {
        this.tileReference = tileReference;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return true if the user chose an item or a category for this widget
     */
    public boolean isCustomized() {
        // Either an item or a category alone is enough.
        return itemId != null || categoryId != null;
    }

    /**
     * @return true if the widget doesn't count in its source's maximum number of tiles
     */
    public boolean isIgnoreConfig() {
        return ignoreConfig;
    }

    public void setIgnoreConfig(boolean ignoreConfig) {
        this.ignoreConfig = ignoreConfig;
    }
}
