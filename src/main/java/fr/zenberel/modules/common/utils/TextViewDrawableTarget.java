/*
 * Picasso target that shows a loaded image as the left compound drawable of a TextView, tinted
 * when a color is given. The view is held through a WeakReference, so a pending load does not keep
 * it alive. Meanwhile the constructor stores this target as the view's tag, which keeps a strong
 * reference to the target until onBitmapLoaded or onBitmapFailed clears it.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class TextViewDrawableTarget implements Target {
    private final WeakReference<TextView> target;
    private final Integer tintColor;

    public TextViewDrawableTarget(final TextView textView, Integer tintColor) {
        textView.setTag(this);
        target = new WeakReference<>(textView);
        this.tintColor = tintColor;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        final TextView textView = target.get();
        if (textView != null) {
            // Wraps the bitmap and reuses onPrepareLoad, so the final image gets the same tinting
            // and placement as the placeholder.
            onPrepareLoad(new BitmapDrawable(textView.getContext().getResources(), bitmap));
            textView.setTag(null);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        final TextView textView = target.get();
        if (textView != null) {
            textView.setTag(null);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // A null tintColor leaves the drawable untinted.
        Drawable drawable = placeHolderDrawable;
        if (tintColor != null) {
            drawable = DrawableUtils.getTintedDrawable(placeHolderDrawable, tintColor);
        }
        final TextView textView = target.get();
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
}
