/*
 * Draws its drawable as a circle. The drawable is turned into a bitmap and wrapped in a clamped
 * BitmapShader, and a matrix scales and centres that shader so the image fills the largest circle
 * inside the padding. The bitmap and shader are cached and rebuilt only when getDrawable returns a
 * different object. The matrix is recomputed on every draw from the current size.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import fr.zenberel.modules.common.utils.DrawableUtils;

/**
 * An ImageView drawing its image center-cropped into the largest circle that fits inside its padding.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    /**
     * The drawable the shader was built for, to rebuild it only when the image changes.
     */
    private Drawable shaderDrawable;
    private Bitmap bitmap;
    private BitmapShader shader;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // The check compares references, so changing the pixels of the same drawable object keeps
        // the old bitmap.
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            bitmap = DrawableUtils.drawableToBitmap(drawable);
            shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        // Nothing is drawn when the drawable gives no bitmap or the padding leaves no room.
        if (shader == null || radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        // Center crop: the bitmap's smaller side fills the circle's diameter
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 200x100 bitmap in a 50 px radius gets scale 100/100 = 1. The translate puts
        // the bitmap's centre on the circle's centre, so 50 px stick out on each side and are cut
        // off.
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);

        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
