/*
 * Shows custom toasts built from a layout with a coloured card, a message and an icon tinted to
 * the text colour. A single lazily created instance keeps the last toast shown, so each new toast
 * cancels the previous one before showing. The positive, negative, primary and secondary variants
 * differ only in background colour and icon, and all use white text. The string-resource overloads
 * resolve the text first.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;

/**
 * Singleton class which shows the custom toasts.
 */
public class ToastManager {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static ToastManager instance;

    /**
     * The most recently shown toast, kept so the next call can cancel it.
     */
    private Toast toast;

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private ToastManager() {
        // Prevents instantiation, use getInstance() instead
    }

    public void showCustomToast(Context context, String message, Drawable icon, @ColorInt int textColor, @ColorInt int backgroundColor) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the system returns no inflater, nothing is shown and the previous toast stays.
        if (inflater != null) {
            View layout = inflater.inflate(R.layout.lp_common_toast, null);

            CardView container = layout.findViewById(R.id.container);
            container.setCardBackgroundColor(backgroundColor);

            TextView text = layout.findViewById(R.id.text);
            text.setText(message);
            text.setTextColor(textColor);

            ImageView iconView = layout.findViewById(R.id.icon);
            // The icon is tinted with the text colour, so icon and message share one colour on the
            // card.
            iconView.setImageDrawable(DrawableUtils.getTintedDrawable(icon, textColor));

            // If a toast is already displayed, cancel it first to avoid stacking messages on screen
            if (toast != null) {
                toast.cancel();
            }

            toast = new Toast(context);
            // Spans the screen width at the bottom, with no offset.
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    public void showPositiveToast(Context context, String message) {
        // Positive toasts use the check icon on the positive background colour.
        @ColorInt int backgroundColor = ContextCompat.getColor(context, R.color.lp_common_toast_positive);
        showCustomToast(context, message, ContextCompat.getDrawable(context, R.drawable.lp_common_check), Color.WHITE, backgroundColor);
    }

    public void showPositiveToast(Context context, @StringRes int messageResId) {
        showPositiveToast(context, context.getString(messageResId));
    }

    public void showNegativeToast(Context context, String message) {
        // Negative toasts use the close icon on the negative background colour.
        @ColorInt int backgroundColor = ContextCompat.getColor(context, R.color.lp_common_toast_negative);
        showCustomToast(context, message, ContextCompat.getDrawable(context, R.drawable.lp_common_close), Color.WHITE, backgroundColor);
    }

    public void showNegativeToast(Context context, @StringRes int messageResId) {
        showNegativeToast(context, context.getString(messageResId));
    }

    public void showPrimaryColorToast(Context context, String message, Drawable icon) {
        // The background is read from a theme attribute of the given context, so it follows that
        // context's theme; the caller supplies the icon.
        @ColorInt int backgroundColor = ResourceUtil.getColor(context, R.attr.zenberel_color_primary);
        showCustomToast(context, message, icon, Color.WHITE, backgroundColor);
    }

    public void showSecondaryColorToast(Context context, String message, Drawable icon) {
        @ColorInt int backgroundColor = ResourceUtil.getColor(context, R.attr.zenberel_color_secondary);
        showCustomToast(context, message, icon, Color.WHITE, backgroundColor);
    }
}
