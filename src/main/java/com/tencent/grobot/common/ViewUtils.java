/*
 * Static helpers for the chat views that convert dp to pixels, read the screen width and apply the
 * plain or bold default typeface.
 */
package com.tencent.grobot.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * Sizes and text faces for the chat views.
 */
public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /** Body text: the plain face. */
    public static void setTypeface(Context context, TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /** Titles: the bold face. */
    public static void setTitleTypeface(Context context, TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Reads the current display metrics, so the value follows the orientation the resources were
     * loaded for.
     */
    public static int getScreenWithPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
