/*
 * Lays out a horizontal, centred row of IndicatorItem dots that marks one position as checked.
 * setNumberOfIndicator rebuilds the row and checks the dot at the stored position. setPosition
 * moves the check, and setColor tints the dots currently present.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DimensUtils;

public class Indicator extends LinearLayout {

    private Context context;
    /**
     * Index of the checked dot. It starts at 0, so the first dot is checked unless setPosition has
     * changed it.
     */
    private int selected = 0;

    public Indicator(Context context) {
        super(context);
        init(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Initialisation du nombre d'indicateur déjà coché pour la position
     */
    public void setNumberOfIndicator(int numberOfIndicator) {
        // Old dots are removed first, so a second call replaces the row. A colour set earlier with
        // setColor does not carry over: the new dots start with the theme colour, so call setColor
        // again afterwards.
        removeAllViews();
        // Each dot is a 6dp square converted to pixels. The divider drawable provides the spacing,
        // and only between dots.
        LayoutParams params = new LayoutParams(DimensUtils.dipToPx(context, 6), DimensUtils.dipToPx(context, 6));
        this.setDividerDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.indicator_divider));
        this.setShowDividers(SHOW_DIVIDER_MIDDLE);

        for (int i = 0; i < numberOfIndicator; i++) {
            // For example, with selected 1 and numberOfIndicator 3, only the middle dot is
            // checked. A selected value at or past the count leaves every dot unchecked.
            boolean checked = i == selected;
            IndicatorItem indicator = IndicatorItem_.build(context);
            indicator.setChecked(checked);
            indicator.setLayoutParams(params);
            addView(indicator);
        }
    }

    /**
     * @param selected index de l'indicateur à cocher que l'on souhaite afficher
     */
    public void setPosition(int selected) {
        // An unchanged position skips the loop entirely.
        if (selected == this.selected) {
            return;
        }

        this.selected = selected;
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds only while every child was added by setNumberOfIndicator.
            IndicatorItem item = (IndicatorItem) getChildAt(i);
            item.setChecked(selected == i);
        }
    }

    public void setColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            IndicatorItem item = (IndicatorItem) getChildAt(i);
            item.setColor(color);
        }
    }
}
