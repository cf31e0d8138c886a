/*
 * Each new LoadingView replaces the static instance, so start, cancel and showErrorDialog act on
 * the one built last; destroy clears it. The spinner is indeterminate and starts out hidden.
 */
package com.tencent.slugsdk.minprogram;

import android.widget.ProgressBar;

import com.tencent.slugsdk.util.SlugLog;

/**
 * The spinner shown while a mini program loads. The activity holds one at a time; the statics act
 * on it, and do nothing once it is destroyed.
 */
public class LoadingView extends ProgressBar {
    private static final String TAG = "LoadingView";
    private static LoadingView instance;
    private final SlugMiniProgramActivity activity;

    public LoadingView(SlugMiniProgramActivity activity) {
        super(activity);
        this.activity = activity;
        setIndeterminate(true);
        setVisibility(GONE);
        instance = this;
    }

    public static void start() {
        if (instance != null) {
            instance.setVisibility(VISIBLE);
        }
    }

    public static void cancel() {
        if (instance != null) {
            instance.setVisibility(GONE);
        }
    }

    public static void destroy() {
        instance = null;
    }

    /** Ends a load that is still going with an alert; a load that has ended is left alone. */
    public static void showErrorDialog(String msg) {
        try {
            // Visibility tells whether a load is running: start shows the spinner and cancel hides
            // it, so the alert comes only while the spinner is visible.
            if (instance == null || instance.getVisibility() != VISIBLE) {
                return;
            }
            cancel();
            // The alert is drawn by the owning activity's dialog; any failure there is logged.
            instance.activity.dialog.alert("提示", msg, null);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
