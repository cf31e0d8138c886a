package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 web core's set-up entry. There is no X5 core here: the system web view is
 * used, so initialisation finishes at once and reports that the X5 view is not in use.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            // Synchronous; real X5 calls back once its core loads.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
