/*
 * Makes web URLs in a TextView clickable while sending each click to a listener instead of opening
 * it directly.
 */
package fr.zenberel.modules.common.utils;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.config.ClientConfig;

public class LinkUtils {

    public static void linkifyWithEvent(TextView tv, final OnLinkClickListener listener) {

        // Does nothing when Linkify finds no web URL in the text.
        if (Linkify.addLinks(tv, Linkify.WEB_URLS)) {
            Spannable spannable = (Spannable) tv.getText();
            URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);

            for (final URLSpan span : urls) {
                final int start = spannable.getSpanStart(span);
                final int end = spannable.getSpanEnd(span);
                int flags = spannable.getSpanFlags(span);

                // Each URLSpan is swapped for a ClickableSpan over the same range with the same
                // flags. The original span is kept inside the click handler, so the listener still
                // gets the URL.
                spannable.removeSpan(span);
                spannable.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            // Clicks are dropped in kiosk mode or when no listener was given.
                            if (!ClientConfig.getInstance().isKiosk()) {
                                listener.onLinkClick(span);
                            }
                        }
                    }
                }, start, end, flags);
            }

            // Setting the text again applies the replaced spans to the view.
            tv.setText(spannable);
        }
    }

    public interface OnLinkClickListener {

        void onLinkClick(URLSpan urlSpan);

    }
}
