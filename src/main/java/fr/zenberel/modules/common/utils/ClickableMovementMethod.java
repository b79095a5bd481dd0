/*
 * Handles touches on a TextView so that taps on URL links go to a listener, and taps outside any
 * link are reported as well. When a link is pressed, its span is selected to highlight it. When
 * the touch is released, the link's URL is passed on. A touch that misses every link clears the
 * selection, reports onNothingClicked on release and is not consumed.
 */
package fr.zenberel.modules.common.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends BaseMovementMethod {
    private OnTextViewClickLinkListener mListener;

    public interface OnTextViewClickLinkListener {
        void onLinkClicked(String link);
        void onNothingClicked();
    }

    public ClickableMovementMethod(OnTextViewClickLinkListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by subtracting padding and adding
            // scroll; without this, padded or scrolled text would map to the wrong character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Finds spans covering the touched character offset; only the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    ClickableSpan linkToCall = link[0];
                    // Other ClickableSpan types are still consumed on release but reach no
                    // callback.
                    if (linkToCall instanceof URLSpan) {
                        String url = ((URLSpan) linkToCall).getURL();
                        mListener.onLinkClicked(url);
                    }
                }
                else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                return true;
            }
            else {
                Selection.removeSelection(buffer);
                if (action == MotionEvent.ACTION_UP) {
                    mListener.onNothingClicked();
                }
                return false;
            }
        }

        // Other actions such as move or cancel are left unconsumed.
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Clears any selection when the method is attached, so no stale highlight remains.
        Selection.removeSelection(text);
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }
}
