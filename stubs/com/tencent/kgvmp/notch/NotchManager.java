/*
 * Stand-in for the game's notch helper library (outside code, not rebuilt here): it reads the
 * notch rects and the safe area from the display cutout that the window insets carry.
 */
package com.tencent.kgvmp.notch;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class NotchManager {
    private static final NotchManager INSTANCE = new NotchManager();

    public static NotchManager getInstance() {
        return INSTANCE;
    }

    /** Cutouts are read from the window insets, so there is nothing to prepare. */
    public void createNotchSupport(Context context) {
    }

    public boolean hasNotchSupport(Context context, WindowInsets insets) {
        return insets != null && insets.getDisplayCutout() != null;
    }

    public List<Rect> getNotchSize(Context context, WindowInsets insets) {
        List<Rect> rects = new ArrayList<Rect>();
        if (hasNotchSupport(context, insets)) {
            rects.addAll(insets.getDisplayCutout().getBoundingRects());
        }
        return rects;
    }

    /** The screen less the cutout's safe insets on each side. */
    public Rect getSafeDisplay(Context context, WindowInsets insets) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect safe = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        if (hasNotchSupport(context, insets)) {
            DisplayCutout cutout = insets.getDisplayCutout();
            safe.left += cutout.getSafeInsetLeft();
            safe.top += cutout.getSafeInsetTop();
            safe.right -= cutout.getSafeInsetRight();
            safe.bottom -= cutout.getSafeInsetBottom();
        }
        return safe;
    }
}
