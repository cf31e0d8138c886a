/*
 * Lazily creates and caches one Handler bound to the main looper, under the class lock.
 */
package com.tencent.grobot.common;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, for posting results back to the UI.
 */
public class HandlerUtils {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        // Rebuilds the handler when the cached one is missing or bound to another looper.
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
