/*
 * Helpers for Android drawables and bitmaps, all stateless static methods. They find a drawable
 * resource from a file path, tint drawables, apply colour-matrix filters, resize drawables,
 * convert a drawable to a bitmap and recolour shapes or image views. The longest method draws a
 * rounded rectangle with a shadow into a small bitmap. It then wraps that bitmap in a nine-patch
 * so only its middle row and column stretch.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DrawableUtils {

    /**
     * Strips the directory and the last extension, then looks the rest up as a drawable in the
     * app's own package. For example "images/icons/star.png" becomes "star", and "a.b.png" becomes
     * "a.b". Returns 0 for an empty path or when no drawable has that name.
     */
    public static int retrieveDrawableRes(Context context, String imagePath) {
        if (StringUtils.isEmpty(imagePath)) return 0;
        int pos = imagePath.lastIndexOf("/");
        if (pos != -1) imagePath = imagePath.substring(pos + 1);
        pos = imagePath.lastIndexOf(".");
        if (pos != -1) imagePath = imagePath.substring(0, pos);
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(imagePath, "drawable", packageName);
    }

    /**
     * Wrapping lets tints work through DrawableCompat on older API levels. Mutating first keeps
     * the tint off other drawables that share the same constant state. A null input is returned as
     * null.
     */
    public static Drawable getTintedDrawable(Drawable drawable, @ColorInt int tintColor) {
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), tintColor);
        }
        return drawable;
    }

    /**
     * Loads the resource without a theme, so a missing drawable reaches the overload as null and
     * comes back null.
     */
    public static Drawable getTintedDrawable(Resources res, @DrawableRes int drawableId, @ColorInt int tintColor) {
        return getTintedDrawable(ResourcesCompat.getDrawable(res, drawableId, null), tintColor);
    }

    /**
     * Each output colour channel is the input scaled by that channel of the colour, plus
     * valueForChannel as an offset on the 0–255 scale, while alpha passes through unchanged. For
     * example, with colour 0xFF8040 and offset 0, red is kept whole, green is multiplied by about
     * 0.50 and blue by about 0.25.
     */
    public static ColorMatrixColorFilter getColorFilter(int color, float valueForChannel) {
        float rf = Color.red(color) / 255f;
        float gf = Color.green(color) / 255f;
        float bf = Color.blue(color) / 255f;

        float[] rMatrix = new float[]{rf, 0, 0, 0, valueForChannel,
                                                0, gf, 0, 0, valueForChannel,
                                                0, 0, bf, 0, valueForChannel,
                                                0, 0, 0, 1, 0};
        return new ColorMatrixColorFilter(rMatrix);
    }

    /**
     * Removes any filter set earlier, for example by the black-and-white or sepia methods below.
     */
    public static void applyNoColorFilter(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(null);
    }

    public static void applyBlackAndWhiteColorFilter(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        drawable.setColorFilter(colorMatrixColorFilter);
    }

    /**
     * setConcat(matrix2, matrix1) applies the grey conversion first and the channel scaling
     * second. The scaling keeps red, cuts green to 0.95 and blue to 0.82, which gives a warm tint.
     * Doing the scaling before desaturation would erase it.
     */
    public static void applySepiaColorFilter(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        ColorMatrix matrix1 = new ColorMatrix();
        matrix1.setSaturation(0);
        ColorMatrix matrix2 = new ColorMatrix();
        matrix2.setScale(1f, 0.95f, 0.82f, 1.0f);
        matrix1.setConcat(matrix2, matrix1);
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix1));
    }

    /**
     * Sets the bounds to the intrinsic size divided by ratio, using integer division, so a ratio
     * of 2 turns 100x60 into 50x30. A ratio of 0 throws ArithmeticException, and the catch turns
     * that into a null return.
     */
    public static Drawable resizeImage(Context context, @DrawableRes int drawableId, int ratio) {
        try {
            Drawable imgDrawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
            if(imgDrawable != null) {
                imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth() / ratio, imgDrawable.getIntrinsicHeight() / ratio);
            }
            return imgDrawable;
        }
        catch(Throwable th) {
            return null;
        }
    }

    /**
     * A BitmapDrawable with a bitmap is returned as is. Any other drawable is rendered at its
     * intrinsic size. Drawables without an intrinsic size, such as plain colours, are rendered
     * into a 1x1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        }
        Canvas canvas = new Canvas(bitmap);
        // This overwrites the drawable's bounds as a side effect, so callers that rely on earlier
        // bounds must set them again.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void applyColorToImageView(@ColorInt int color, ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            if (imageView == null) {
                continue;
            }
            // SRC_ATOP keeps the image's alpha and replaces its colours, so a shape takes the new
            // colour while its transparent pixels stay transparent. Null views in the list are
            // skipped.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setSolidShapeColorDrawable(Drawable backgroundImageDrawable, int color) {
        // Only shape, gradient and colour drawables are changed. Any other type, or null, is
        // silently left as it is.
        if (backgroundImageDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) backgroundImageDrawable).getPaint().setColor(color);
        } else if (backgroundImageDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundImageDrawable).setColor(color);
        } else if (backgroundImageDrawable instanceof ColorDrawable) {
            ((ColorDrawable) backgroundImageDrawable).setColor(color);
        }
    }

    public static void setStrokeShapeColorDrawable(Drawable backgroundImageDrawable, int color) {
        // Gives a gradient drawable a 5-pixel stroke in the colour. Every other drawable type is
        // ignored.
        if (backgroundImageDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundImageDrawable).setStroke(5, color);
        }
    }

    /**
     * The bitmap side is 2d+1, where d is the corner radius plus the shadow size, and the shape is
     * inset by the shadow size on every side. For example, radius 10 and shadow 4 give d = 14 and
     * a 29x29 bitmap, with the rectangle running from 4 to 25. Pixel 14 is then the single middle
     * pixel that the nine-patch stretches.
     */
    public static Drawable createRoundRectWithShadow(int cornerRadius, int color, int shadowSize, int shadowColor) {
        int distanceFromTopAndToBottom = cornerRadius + shadowSize;
        int distanceFromLeftAndToRight = distanceFromTopAndToBottom * 2 + 1;

        RectF rectF = new RectF(shadowSize, shadowSize, distanceFromLeftAndToRight -
                                                                shadowSize, distanceFromLeftAndToRight - shadowSize);
        Bitmap output = Bitmap.createBitmap(distanceFromLeftAndToRight, distanceFromLeftAndToRight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        if (shadowSize > 0) {
            paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        }
        paint.setColor(color);
        if (cornerRadius > 0) {
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(rectF, paint);
        }

        // The 84 bytes are the 4 header bytes, seven 32-bit words, four stretch points and nine
        // colour words: 4 + 28 + 16 + 36.
        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        buffer.put((byte)0x01); // was translated
        buffer.put((byte)0x02); // divs, size of x-axis
        buffer.put((byte)0x02); // divs, size of y-axis
        buffer.put((byte)0x09); // color rects
        for (int i = 0; i < 7; i++) {
            buffer.putInt(0x0); // skip 32-bits (unknown)
        }
        // x-axis
        buffer.putInt(distanceFromTopAndToBottom); // 1st x padding point
        buffer.putInt(distanceFromTopAndToBottom + 1); // 2nd x padding point
        // y-axis
        buffer.putInt(distanceFromTopAndToBottom); // 1st y padding point
        buffer.putInt(distanceFromTopAndToBottom + 1); // 2nd y padding point
        // colors
        for (int i = 0; i < 9; i++) {
            buffer.putInt(0x1);
        }
        NinePatch ninePatch = new NinePatch(output, buffer.array());

        return new NinePatchDrawable(null, ninePatch);
    }
}
