/*
 * Image view whose height follows its drawable's aspect ratio, with the width capped at 1.5 times
 * the drawable's intrinsic width.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView which size is proportional to it's drawable's size
 */
public class ProportionalImageView extends AppCompatImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            // The max width is 150% of the drawable intrinsic width.
            final int viewMaxWidth = (int) (1.5 * drawable.getIntrinsicWidth());
            final int width = Math.min(MeasureSpec.getSize(widthMeasureSpec), viewMaxWidth);
            // Width is the smaller of the spec size and the cap, whatever the spec mode, and
            // height scales with integer division: a 200 x 100 drawable in a 400 px spec gives 300
            // x 150.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        } else {
            // Without a drawable the normal ImageView measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
