/*
 * Serializable display settings of one dashboard tile: label type, colors, background and icon
 * images, size in grid units, removability and four corner radii. The string setters parse colors
 * through ColorUtils and wrap URLs in ImageConfig. getLayoutId maps the label type to a layout
 * from the global Config.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.graphics.Color;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.widget.model.LayoutCfg;

import java.io.Serializable;

public class TileView implements Serializable {

    public static final String TILE_TYPE_STATIC = "STATIC";
    public static final String TILE_TYPE_DYNAMIC = "DYNAMIC";

    /**
     * Label style of a tile; get matches names exactly and returns NONE for null or unknown names,
     * and toString gives the name.
     */
    public enum LabelType {
        NONE(0),
        TEXTBOX(1),
        NAME(2);

        public final int id;

        LabelType(int id) {
            this.id = id;
        }

        public static LabelType get(String name) {
            for (LabelType labelType : values()) {
                if (labelType.name().equals(name)) {
                    return labelType;
                }
            }

            return NONE;
        }

        @Override
        public String toString() {
            return name();
        }
    }

    private int id;
    private LabelType labelType;
    private String configType;
    private int backgroundColor;
    private ImageConfig backgroundImage;
    private ImageConfig icon;
    /**
     * Width and height are grid units; the adapter multiplies them by a size multiplier to get
     * spans and pixel heights.
     */
    private int width;
    private int height;
    private int textColor;
    private boolean removable;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * Defaults to 6 by 6 grid units and white text; the other fields stay at zero, null or false.
     */
    public TileView() {
        this.width = 6;
        this.height = 6;
        this.textColor = Color.WHITE;
    }

    public TileView(int id, LabelType labelType, String configType, int backgroundColor, ImageConfig backgroundImage, ImageConfig icon, int width, int height, int
        textColor, boolean removable, float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.id = id;
        this.labelType = labelType;
        this.configType = configType;
        this.backgroundColor = backgroundColor;
        this.backgroundImage = backgroundImage;
        this.icon = icon;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
        this.removable = removable;
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    public int getId() {
        return id;
    }

    public LabelType getLabelType() {
        // A null label type reads as NONE, so getLayoutId always has a name to look up.
        return labelType == null ? LabelType.NONE : labelType;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType){
        this.configType = configType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Parses the color text through ColorUtils with no second argument, unlike setTextColor.
     */
    public void setBackgroundColor(String s) {
        backgroundColor = ColorUtils.parseColor(s);
    }

    public ImageConfig getBackgroundImage() {
        return backgroundImage;
    }

    public ImageConfig getIcon() {
        return icon;
    }

    public void setBackgroundImageURL(String url) {
        this.backgroundImage = new ImageConfig(url);
    }

    public void setIconURL(String url) {
        this.icon = new ImageConfig(url);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextColor() {
        return textColor;
    }


    public void setTextColor(String s) {
        // Passes Color.WHITE as the second argument, the same value the default constructor uses.
        this.textColor = ColorUtils.parseColor(s, Color.WHITE);
    }

    public int getLayoutId() {
        // Looks up a layout keyed by the label type name in the global UI layouts; returns 0 when
        // none is configured, the value the adapter also uses for tiles without a view.
        LayoutCfg layoutCfg = Config.getInstance().getUiLayouts().getLayout(getLabelType().name());
        return layoutCfg != null ? layoutCfg.getLayoutId() : 0 ;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    /**
     * Radii are percentages; StaticTileAdapter converts them to pixels against the screen width.
     */
    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }
}
