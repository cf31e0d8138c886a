/*
 * Builds a dimmed overlay over the mini program that holds a two-row sheet. Taps on the overlay
 * hide it. The first row hides the overlay and calls the activity's reloadMinProgram; the second
 * row only hides it. setOrientationStyle re-places the sheet for the current orientation, and show
 * calls it before making the overlay visible, so the sheet follows any rotation since it was
 * built.
 */
package com.tencent.slugsdk.minprogram;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.util.SlugUtil;

/**
 * The menu the capsule's menu button opens over the mini program: reopen the mini program, or
 * cancel. A tap outside the sheet also closes it. The sheet sits at the bottom in portrait and at
 * the right in landscape.
 */
public class MinProgramMenuPanel extends RelativeLayout {
    private final LinearLayout sheet;

    public MinProgramMenuPanel(final SlugMiniProgramActivity activity) {
        super(activity);
        // 0x66000000 is black at alpha 0x66 (102 of 255, about 40%), so the mini program stays
        // visible behind the menu.
        setBackgroundColor(0x66000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFF5F5F5);
        // A clickable sheet consumes its own taps, so a tap on it, including the 1 px gaps between
        // rows, does not reach the overlay's listener and close the menu.
        sheet.setClickable(true);
        sheet.addView(item(activity, "重新进入小程序", new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                activity.reloadMinProgram();
            }
        }));
        sheet.addView(item(activity, "取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        }));
        addView(sheet);
        setOrientationStyle(activity);
    }

    public void show() {
        // The cast holds because the constructor passed a SlugMiniProgramActivity as the context.
        setOrientationStyle((Activity) getContext());
        setVisibility(VISIBLE);
    }

    public void setOrientationStyle(Activity activity) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the sheet is 600 density-scaled px wide and full height, docked right; in
        // portrait it is full width and as tall as its rows, docked at the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                landscape ? SlugUtil.densityPx(activity, 600) : ViewGroup.LayoutParams.MATCH_PARENT,
                landscape ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(landscape ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_BOTTOM);
        sheet.setLayoutParams(params);
    }

    private static TextView item(Activity activity, String label, OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(label);
        item.setTextSize(16);
        item.setTextColor(Color.BLACK);
        item.setBackgroundColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, SlugUtil.densityPx(activity, 110));
        // The 1 px bottom margin lets the sheet's grey background show as a thin divider under
        // each white row.
        params.bottomMargin = 1;
        item.setLayoutParams(params);
        return item;
    }
}
