/*
 * Keeps a tap on a link from also counting as a click of the view: the first down event of every
 * gesture clears linkHit, and performClick returns true without calling the click listener when
 * the flag was set during that gesture.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView for answers with links. LocalLinkMovementMethod sets linkHit when a touch lands on a
 * link; such a tap belongs to the link, and the view's own click listener is not called for it.
 */
public class ChatTextView extends TextView {

    boolean linkHit;

    public ChatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is cleared only on down, so a value set during the gesture is still there when
        // the up event leads to performClick.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            linkHit = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return linkHit || super.performClick();
    }
}
