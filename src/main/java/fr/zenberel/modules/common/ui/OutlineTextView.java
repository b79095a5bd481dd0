/*
 * Paints its text twice, first as an outline stroke and then as a fill, optionally upper-cased,
 * and sizes itself from the text bounds plus the outline. The constructor reads colour, width and
 * caps flag from XML attributes; the setters change them and redraw. onMeasure and onDraw use the
 * same outline width so the stroke fits inside the measured size. onDraw does not call the
 * superclass, so it is the only text drawing.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.zenberel.modules.common.R;

public class OutlineTextView extends AppCompatTextView {

    private static final int FIX_END_PADDING = 4;
    private int outlineColor;
    private int outlineWidth;
    /**
     * Reused by both bounds measurements in onMeasure, so no Rect is allocated per pass.
     */
    private Rect textBounds = new Rect();
    private boolean outlineCaps;

    public OutlineTextView(final Context context) {
        this(context, null);
    }

    public OutlineTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public OutlineTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView);
        // Defaults are a transparent outline, zero width and no caps.
        this.outlineColor = a.getColor(R.styleable.OutlineTextView_outlineColor, 0x0);
        setInnerOutlineWidth(a.getDimensionPixelSize(R.styleable.OutlineTextView_outlineWidth, 0));
        outlineCaps = a.getBoolean(R.styleable.OutlineTextView_outlineCaps, false);
        a.recycle();
    }

    public void setOutlineColor(final int color) {
        this.outlineColor = color;
        invalidate();
    }

    public void setOutlineWidth(final int outlineWidth) {
        setInnerOutlineWidth(outlineWidth);
        invalidate();
    }

    private void setInnerOutlineWidth(final int outlineWidth) {
        this.outlineWidth = outlineWidth;
        // The stroke is centred on the glyph edges, so doubling it leaves outlineWidth pixels
        // outside them: width 3 gives a 6 px stroke.
        getPaint().setStrokeWidth(outlineWidth * 2);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int resultWidth = MeasureSpec.getSize(widthMeasureSpec);
        int resultHeight = MeasureSpec.getSize(heightMeasureSpec);
        final String displayText = outlineCaps ? getText().toString().toUpperCase() : getText().toString();
        getPaint().getTextBounds(displayText, 0, getText().toString().length(), textBounds);

        // Example: text 100 px wide with outline 3 needs 100 + 6 + 4 = 110 px.
        final int neededWidth = textBounds.width() + outlineWidth * 2 + FIX_END_PADDING;
        // measure the tallest glyphs so every text gets the same height
        getPaint().getTextBounds("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûÜüŸÿ", 0, 84, textBounds);
        final int neededHeight = textBounds.height() + outlineWidth * 2;

        int desiredHeight = resultHeight;
        int desiredWidth = resultWidth;

        // EXACTLY keeps the spec size, AT_MOST caps the needed size at it, and UNSPECIFIED takes
        // the needed size.
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(neededWidth, resultWidth);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            desiredWidth = neededWidth;
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = Math.min(neededHeight, resultHeight);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            desiredHeight = neededHeight;
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Paint paint = getPaint();
        final String text = outlineCaps ? getText().toString().toUpperCase() : getText().toString();
        final float paddingAscent = paint.ascent();

        // Scales the ascent to the height left after the outline on both sides. For ascent -30,
        // descent 10, height 46 and outline 3 this gives 30 * 40 / 40 = 30, and the text is drawn
        // at x 3, y 33.
        final float baseline = Math.abs(paddingAscent) * (getHeight() - (this.outlineWidth * 2)) / (paint.descent() + Math.abs(paddingAscent));

        // Stroke before fill, so the fill covers the inner half of the stroke; the shared paint is
        // left in FILL style.
        paint.setColor(this.outlineColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawText(text, 0, text.length(), this.outlineWidth, baseline + this.outlineWidth, paint);

        paint.setColor(getCurrentTextColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, 0, text.length(), this.outlineWidth, baseline + this.outlineWidth, paint);
    }
}
