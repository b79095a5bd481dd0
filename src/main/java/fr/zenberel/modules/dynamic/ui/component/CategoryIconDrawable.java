/*
 * Draws a filled circle in a given background color (by default the theme's primary color) with
 * one upper-cased letter in white centered on it. The size and text size come from dimension
 * resources through the chained sizeRes and textSizeRes calls. Until sizeRes is called the
 * intrinsic size is 0, and the letter's vertical centering uses bounds that only textSizeRes
 * measures. One Paint draws both the circle and the letter and is recolored between the two, so
 * alpha and the color filter apply to both.
 */
package fr.zenberel.modules.dynamic.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.ResourceUtil;

/**
 * A {@link Drawable} that draws an upper-cased letter on a colored circle, as an icon
 */
public class CategoryIconDrawable extends Drawable {
    /**
     * Reused for both shapes; draw sets its color before each one.
     */
    private final Paint paint = new Paint();
    /**
     * Bounds of "O" at the current text size, used to center the letter vertically; filled only in
     * textSizeRes and empty until then.
     */
    private final Rect rectBounds = new Rect();
    private final Context context;
    private final int backgroundColor;
    private final String letter;

    private final int textColor;
    /**
     * Width and height in pixels; 0 until sizeRes is called.
     */
    private int size;

    public CategoryIconDrawable (@NonNull Context context, char letter) {
        this(context, letter, ResourceUtil.getColor(context, fr.zenberel.modules.dynamic.R.attr.zenberel_color_primary));
    }

    public CategoryIconDrawable (@NonNull Context context, char letter, int backgroundColor) {
        this.context = context;
        this.letter = String.valueOf(Character.toUpperCase(letter));
        Resources res = context.getResources();
        this.backgroundColor = backgroundColor;
        this.textColor = Color.WHITE;
        this.paint.setTypeface(ResourcesCompat.getFont(context, ResourceUtil.getFontResources(context, R.attr.zenberel_style_category_font)));
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, res.getDisplayMetrics()));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The radius is half the larger side, so for a 40 px size the circle is centered at (20,
        // 20) with radius 20.
        final int radius = Math.max(getIntrinsicWidth(), getIntrinsicHeight()) / 2;
        paint.setColor(backgroundColor);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(textColor);
        // The baseline sits half the free space above the bottom: with size 40 and an "O" height
        // of 10, y = 40 - (40 - 10) / 2 = 25. CENTER alignment places the letter's middle at x =
        // 20.
        canvas.drawText(letter, getIntrinsicWidth() / 2f, getIntrinsicHeight() - ((getIntrinsicHeight() - rectBounds.height()) / 2f), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    public CategoryIconDrawable sizeRes(@DimenRes int size) {
        this.size = context.getResources().getDimensionPixelSize(size);
        return this;
    }


    public CategoryIconDrawable textSizeRes(@DimenRes int resId) {
        // Measuring "O" right after the text size changes keeps rectBounds in step with what draw
        // will render.
        paint.setTextSize(context.getResources().getDimensionPixelSize(resId));
        paint.getTextBounds("O", 0, 1, rectBounds);
        invalidateSelf();
        return this;
    }
}
