/*
 * A shared movement method that lets ClickableSpans in a TextView respond to taps. It maps each
 * touch to a character offset and fires the span found there, while other touches fall through to
 * Touch for scrolling. getInstance creates the shared instance on first use, and destory drops it
 * so the next call builds a new one. For a ChatTextView it also sets linkHit, so that view can
 * tell a link took the touch.
 */
package com.tencent.grobot.ui.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LocalLinkMovementMethod extends LinkMovementMethod {

    static LocalLinkMovementMethod sInstance;

    public static LocalLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new LocalLinkMovementMethod();

        return sInstance;
    }

    public static void destory() {
        sInstance = null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, a tap at x=40 with 16 px left padding and scrollX 80 lands at
            // layout x=104.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Looks for spans covering exactly this offset; if several overlap, only the first is
            // used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link != null && link.length != 0) {
                // DOWN on a link selects it and is consumed without a click so that UP reaches
                // here too; the click fires only on UP.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                if (widget instanceof ChatTextView)
                    ((ChatTextView) widget).linkHit = true;
                return true;
            } else {
                // Off a link, the selection is cleared and Touch may scroll. Returning false
                // leaves the event to the TextView's own handling, whatever Touch did.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        // Other actions, such as MOVE, go straight to Touch for scrolling.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
