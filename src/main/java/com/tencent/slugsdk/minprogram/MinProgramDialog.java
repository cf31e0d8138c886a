/*
 * alert adds a full-size translucent mask to the parent layout, with a centred white box holding
 * the title, the message and an OK text; tapping OK removes that mask and runs the optional
 * callback. Each call adds its own mask, so several alerts stack with the newest on top. A failure
 * while building is logged and shows no alert.
 */
package com.tencent.slugsdk.minprogram;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

/**
 * An alert drawn over the mini program: a title, a message and an OK button that closes it and
 * calls back.
 */
public class MinProgramDialog {
    private static final String TAG = "MinProgramDialog";
    private final SlugMiniProgramActivity activity;
    private final RelativeLayout parent;

    public interface dialogAlertCallback {
        void callback();
    }

    public MinProgramDialog(SlugMiniProgramActivity activity, RelativeLayout parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public void alert(String title, String msg, final dialogAlertCallback callback) {
        try {
            final RelativeLayout mask = new RelativeLayout(activity);
            // An alpha of 0x99, about 60 percent, dims the page behind the alert.
            mask.setBackgroundColor(0x99000000);
            // Being clickable, the mask takes taps outside the box, so they never reach the page
            // beneath.
            mask.setClickable(true);

            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(Color.WHITE);
            int padding = SlugUtil.densityPx(activity, 40);
            // The bottom padding is half the rest; the OK text's own top padding separates it from
            // the message.
            box.setPadding(padding, padding, padding, padding / 2);
            box.addView(text(title, 18, Color.BLACK));
            box.addView(text(msg, 15, Color.DKGRAY));
            TextView ok = text("确定", 17, 0xFF1AAD19);
            ok.setPadding(0, padding / 2, 0, 0);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes only this alert's mask, captured as a final variable; other alerts
                    // stay.
                    parent.removeView(mask);
                    // The callback is optional; LoadingView passes null.
                    if (callback != null) {
                        callback.callback();
                    }
                }
            });
            box.addView(ok);

            // The box is 560 wide in densityPx units, and its height wraps its three lines.
            RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                    SlugUtil.densityPx(activity, 560), ViewGroup.LayoutParams.WRAP_CONTENT);
            boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mask.addView(box, boxParams);
            // Added last, so a failure above leaves the parent as it was.
            parent.addView(mask, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(activity);
        view.setText(value);
        // setTextSize with no unit uses scaled pixels, so the sizes follow the user's font
        // setting.
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
