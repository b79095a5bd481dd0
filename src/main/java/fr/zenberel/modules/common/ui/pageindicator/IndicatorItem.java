/*
 * Shows a single indicator dot: a drawable tinted with the stored colour, fully opaque when
 * checked and at 0.3 alpha otherwise.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;

public class IndicatorItem extends AppCompatImageView {

    private boolean isChecked = false;
    /**
     * 0 means no colour has been chosen. afterViews then substitutes the theme's
     * zenberel_color_primary, so a 0 set before initialisation is replaced.
     */
    private int color = 0;
    /**
     * Until afterViews sets this, update does nothing, so setChecked and setColor only record
     * their values.
     */
    private boolean isInit;

    public IndicatorItem(Context context) {
        super(context);
    }

    public IndicatorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void afterViews() {
        if (this.color == 0) {
            this.color = ResourceUtil.getColor(getContext(), R.attr.zenberel_color_primary);
        }
        isInit = true;
        // Applies the checked state and colour recorded before initialisation.
        update();
    }

    public void setColor(int color) {
        this.color = color;
        update();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        update();
    }

    private void update() {
        if (isInit) {
            // The drawable is fetched and tinted again on each call, so the image follows the most
            // recent colour.
            setImageDrawable(DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selected_custom, null), color));
            setAlpha(isChecked ? 1F : 0.3F);
        }
    }
}
