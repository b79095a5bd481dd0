package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.ColorInt;

/**
 * Bitmap helpers: circle and round-rect crops with a border, tinting, quiet recycling.
 */
public class BitmapUtils {

    /**
     * Recycles the bitmap if it is not null nor already recycled.
     */
    public static void recycleQuietly(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Crops the center square of the source into a circle, surrounded by a border when borderWidth &gt; 0.
     * The source is recycled (as Picasso transformations require).
     */
    public static Bitmap round(Bitmap source, int borderWidth, @ColorInt int borderColor) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // ARGB_8888 keeps the area outside the circle transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = size / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The offsets center the source's middle square. For example, a 300x200 source gives size
        // 200, dx = -50 and dy = 0.
        paint.setShader(createShader(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f));
        canvas.drawCircle(radius, radius, radius, paint);

        if (borderWidth > 0) {
            // A stroke is centered on its path, so the radius is reduced by half the width to keep
            // the border inside the bitmap. For example, size 100 with border 4 gives radius 48,
            // and the stroke covers 46 to 50.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, createBorderPaint(borderWidth, borderColor));
        }

        // The source is recycled only after all drawing is done, and callers must not use it
        // afterwards.
        recycleQuietly(source);
        return output;
    }

    /**
     * Rounds the corners of the source with borderRadius, surrounded by a border when borderWidth &gt; 0.
     * The source is recycled (as Picasso transformations require).
     */
    public static Bitmap roundRect(Bitmap source, int borderWidth, @ColorInt int borderColor, int borderRadius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(createShader(source, 0, 0));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), borderRadius, borderRadius, paint);

        if (borderWidth > 0) {
            // This uses the same half-width inset as round, so the stroke stays inside the bitmap
            // edges.
            float inset = borderWidth / 2f;
            RectF borderRect = new RectF(inset, inset, source.getWidth() - inset, source.getHeight() - inset);
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, createBorderPaint(borderWidth, borderColor));
        }

        recycleQuietly(source);
        return output;
    }

    /**
     * @return a copy of the source whose opaque pixels are painted with the color (the source is kept)
     */
    public static Bitmap applyColor(Bitmap source, @ColorInt int color) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps each pixel's alpha and replaces its color. A half-transparent pixel becomes
        // the color at half alpha, and a transparent pixel stays transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(output).drawBitmap(source, 0, 0, paint);
        return output;
    }

    private static BitmapShader createShader(Bitmap source, float dx, float dy) {
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    private static Paint createBorderPaint(int borderWidth, @ColorInt int borderColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        return paint;
    }
}
