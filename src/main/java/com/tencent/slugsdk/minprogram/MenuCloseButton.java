/*
 * Builds two fixed-size text buttons side by side and passes their clicks to the Callback given to
 * the constructor. setStyle repaints the rounded capsule shared behind both buttons and the colour
 * of their marks, and can be called again at any time; the constructor applies style 1.
 */
package com.tencent.slugsdk.minprogram;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.slugsdk.util.SlugUtil;

/**
 * The capsule in the top right corner: a menu button and a close button. Style 1 is light marks
 * on a dark capsule, style 2 dark marks on a light one.
 */
public class MenuCloseButton extends LinearLayout {
    private final TextView menuButton;
    private final TextView closeButton;

    public interface Callback {
        void menuButtonClick(View v);

        void closeButtonClick(View v);
    }

    public MenuCloseButton(SlugMiniProgramActivity activity, final Callback callback) {
        super(activity);
        setOrientation(HORIZONTAL);
        menuButton = button(activity, "···");
        closeButton = button(activity, "×");
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.menuButtonClick(v);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.closeButtonClick(v);
            }
        });
        addView(menuButton);
        addView(closeButton);
        setStyle(1);
    }

    public void setStyle(int style) {
        // Any style other than 2 gets the colours of style 1.
        int mark = style == 2 ? Color.BLACK : Color.WHITE;
        GradientDrawable capsule = new GradientDrawable();
        // The alpha byte sets opacity: 0xCC is about 80 percent for the white capsule, 0x66 about
        // 40 percent for the black one.
        capsule.setColor(style == 2 ? 0xCCFFFFFF : 0x66000000);
        // The border is 1 pixel wide and is not scaled with density.
        capsule.setStroke(1, style == 2 ? 0x33000000 : 0x33FFFFFF);
        // The radius 32 goes through densityPx like the buttons' height of 64, of which it is
        // half, so the capsule's ends are round.
        capsule.setCornerRadius(SlugUtil.densityPx(getContext(), 32));
        setBackground(capsule);
        menuButton.setTextColor(mark);
        closeButton.setTextColor(mark);
    }

    private static TextView button(SlugMiniProgramActivity activity, String mark) {
        TextView button = new TextView(activity);
        button.setText(mark);
        button.setTextSize(18);
        button.setGravity(Gravity.CENTER);
        int width = SlugUtil.densityPx(activity, 87);
        int height = SlugUtil.densityPx(activity, 64);
        // Each button is 87 by 64 in densityPx units, so the capsule is two buttons wide and one
        // high.
        button.setLayoutParams(new LayoutParams(width, height));
        return button;
    }
}
