package fr.zenberel.modules.common.widget.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;

/**
 * A view of a theme layout ({@link LayoutCfg}): which widget field it fills, its kind, its place in the tile
 * (sizes in percent of the tile, position as a bias from start/top 0 to end/bottom 1) and its text style.
 */
public class ViewCfg implements Serializable {

    /** Name of the widget view's field this view is bound to (e.g. name, icon, background) */
    private String id;

    /** Kind of view created when the widget has none: TextView, ImageView, FrameLayout, LinearLayout or View */
    private String type;

    /** Width in percent of the tile; 0 to wrap the content */
    private float width;

    /** Height in percent of the tile; 0 to wrap the content */
    private float height;

    /**
     * Horizontal position inside the tile: 0 at the start, 1 at the end. The default 0.5 centers
     * the view.
     */
    private float horizontalBias = 0.5f;

    /**
     * Vertical position inside the tile: 0 at the top, 1 at the bottom. The default 0.5 centers
     * the view.
     */
    private float verticalBias = 0.5f;

    /** Margin on each side, in dp */
    private float margin;

    /** Padding on each side, in dp */
    private float padding;

    /** Text size in sp; 0 for the default size */
    private float textSize;

    /** normal, bold, italic or bold_italic */
    private String textStyle;

    /** Horizontal alignment of the text: start, center or end */
    private String gravity;

    /** Maximum number of lines of text; 0 for no limit */
    private int maxLines;

    /** Text color (#RRGGBB or #AARRGGBB); none to keep the widget's */
    private String textColor;

    /** Background color (#RRGGBB or #AARRGGBB); none for no background */
    private String backgroundColor;

    /**
     * Pixel values are transient, so they are 0 after deserialization until init() runs again for
     * the current screen.
     */
    private transient int marginPx;

    private transient int paddingPx;

    public String getId() {
        return id;
    }

    void init(Resources resources) {
        // Rounded to whole pixels. For example, a margin of 4 dp at density 2.75 gives
        // Math.round(11.0) = 11 px.
        marginPx = Math.round(margin * resources.getDisplayMetrics().density);
        paddingPx = Math.round(padding * resources.getDisplayMetrics().density);
    }

    /**
     * @param context context of the widget
     * @return a new view of this configuration's type, or null if the type is unknown
     */
    public View createView(Context context) {
        // A null type would throw in the String switch, so it returns null here instead.
        if (type == null) {
            return null;
        }
        switch (type) {
            case "TextView":
                return new TextView(context);
            case "ImageView":
                return new ImageView(context);
            case "FrameLayout":
                return new FrameLayout(context);
            case "LinearLayout":
                return new LinearLayout(context);
            case "View":
                return new View(context);
            default:
                return null;
        }
    }

    /**
     * Places the view in the tile layout (adding it if it has no parent yet) and applies the style.
     *
     * @param layout the tile's root layout
     * @param view   the view to configure
     */
    public void configure(ConstraintLayout layout, View view) {
        // A view already held by another parent is not moved. It keeps its layout params and only
        // gets the padding and style below.
        if (view.getParent() == null) {
            layout.addView(view);
        }
        // Constraint params are set only for direct children of the tile's ConstraintLayout.
        if (view.getParent() == layout) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    width > 0 ? ConstraintLayout.LayoutParams.MATCH_CONSTRAINT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    height > 0 ? ConstraintLayout.LayoutParams.MATCH_CONSTRAINT : ViewGroup.LayoutParams.WRAP_CONTENT);
            // All four sides are tied to the parent so that the biases can place the view anywhere
            // within the tile.
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (width > 0) {
                params.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
                // The percent is capped at 100. Width 40 gives 0.4 of the tile, and width 150
                // gives 1.0.
                params.matchConstraintPercentWidth = Math.min(width, 100f) / 100f;
            } else {
                // When the width wraps its content, constrainedWidth keeps long content within the
                // tile instead of letting it spill past the constraints.
                params.constrainedWidth = true;
            }
            if (height > 0) {
                params.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
                params.matchConstraintPercentHeight = Math.min(height, 100f) / 100f;
            } else {
                params.constrainedHeight = true;
            }
            params.horizontalBias = horizontalBias;
            params.verticalBias = verticalBias;
            params.setMargins(marginPx, marginPx, marginPx, marginPx);
            view.setLayoutParams(params);
        }
        view.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // Without backgroundColor, the view's current background is left as it is.
        if (backgroundColor != null) {
            view.setBackgroundColor(ColorUtils.parseColor(backgroundColor, Color.TRANSPARENT));
        }
        if (view instanceof TextView) {
            configureText((TextView) view);
        }
    }

    private void configureText(TextView textView) {
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (textStyle != null) {
            // Keeps the current typeface family and changes only its style.
            textView.setTypeface(textView.getTypeface(), getTypefaceStyle());
        }
        if (gravity != null) {
            // Only the horizontal alignment is configurable; text is always centered vertically.
            textView.setGravity(getHorizontalGravity() | Gravity.CENTER_VERTICAL);
        }
        if (maxLines > 0) {
            // Text beyond maxLines is cut with an ellipsis at the end.
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (textColor != null) {
            textView.setTextColor(ColorUtils.parseColor(textColor, textView.getCurrentTextColor()));
        }
    }

    private int getTypefaceStyle() {
        // Only called when textStyle is non-null. Unknown values give a normal style.
        switch (textStyle) {
            case "bold":
                return Typeface.BOLD;
            case "italic":
                return Typeface.ITALIC;
            case "bold_italic":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    private int getHorizontalGravity() {
        // Only called when gravity is non-null. Unknown values align to the start.
        switch (gravity) {
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "end":
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
