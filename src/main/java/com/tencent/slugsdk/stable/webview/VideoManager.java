/*
 * Ties a video helper to one activity by listening on the app-local broadcast bus for that
 * activity's lifecycle events. The constructor registers the receiver. onStop, onRestart,
 * onDestroy and onBackPressed are routed to stop, reStart and finish, and onDestroy also
 * unregisters the receiver. Player callbacks come in through VideoPlayerCallbackImpl, which calls
 * onSwitchModeCallback and onViewFinishCallback.
 */
package com.tencent.slugsdk.stable.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.slugsdk.util.SlugLog;

public class VideoManager {
    private static final String TAG = "VideoManager";
    private VideoPlayerView nativeVideoView = null;
    private float scale;
    private Activity ctx = null;
    private SlugLayout viewGroup = null;
    private ViewGroup decorView;
    private FrameLayout.LayoutParams layoutParams;
    private int margin;
    private FrameLayout.LayoutParams fullLayoutParams;
    /**
     * The receiver reaches this instance through this field.
     */
    private VideoManager videoManager = this;
    private boolean initFullScreen;
    private boolean curfullScreen;
    private int requestedOrientation;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    /**
     * Any exception is logged, and one thrown before attachBroadCastReceiver leaves this manager
     * with no receiver registered.
     */
    public VideoManager(Activity context, SlugLayout view, int playerheight) {
        try {
            SlugLog.i(TAG, "init VideoManager margin:" + playerheight);
            ctx = context;
            viewGroup = view;
            margin = 0;

            decorView = (ViewGroup) ctx.getWindow().getDecorView();
            scale = ctx.getResources().getDisplayMetrics().density;
            attachBroadCastReceiver();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Each call builds a new manager with its own receiver, so two managers for the same activity
     * both react to every matching event.
     */
    public static VideoManager getVideManager(Activity ctx,
            SlugLayout view, int playerheight) {
        return new VideoManager(ctx, view, playerheight);
    }

    /**
     * Registered through LocalBroadcastManager, so only intents sent through it within this
     * process with this action reach the receiver.
     */
    private void attachBroadCastReceiver() {
        try {
            SlugLog.i(TAG, "start attachBroadCastReceiver");
            localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
            localReceiver = new LocalReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast.local.action");
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public boolean play(String url, String type, int width, int height,
            int left, int top, boolean init) {
        return false;
    }

    public void reStart() {
    }

    public void stop() {
    }

    public void finish() {
    }

    public boolean isSupport() {
        return false;
    }

    public boolean resize(int width, int height, int left, int top) {
        return false;
    }

    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            /* 定义Broadcast处理器 */
            try {
                SlugLog.i(TAG, "start LocalReceiver onReceive");
                // The sender must supply curActivityName and lifecycle extras. A missing activity
                // name or lifecycle throws a NullPointerException, which the catch below logs.
                if (intent.getAction().equals("broadcast.local.action")) {
                    String activity = intent.getStringExtra("curActivityName");
                    String curactivity = ctx.toString();
                    SlugLog.i(TAG, "LocalReceiver curactivity:" + curactivity + ";intent activity:" + activity);
                    // Matches on the activity's toString, so managers for different activities can
                    // share the action and only the matching one reacts.
                    if (activity.equals(curactivity)) {
                        String lifecycle = intent.getStringExtra("lifecycle");
                        SlugLog.i(TAG, "LocalReceiver lifecycle:" + lifecycle);
                        // Lifecycle values other than the four below are ignored.
                        switch (lifecycle) {
                        case "onStop":
                            if (videoManager != null) {
                                videoManager.stop();
                            }
                            break;
                        case "onRestart":
                            if (videoManager != null) {
                                videoManager.reStart();
                            }
                            break;
                        case "onDestroy":
                            if (videoManager != null) {
                                videoManager.finish();
                            }
                            // After onDestroy no further events reach this manager.
                            localBroadcastManager.unregisterReceiver(localReceiver);
                            break;
                        // Unlike onDestroy, a back press finishes playback but keeps the receiver
                        // registered.
                        case "onBackPressed":
                            if (videoManager != null) {
                                videoManager.finish();
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
    }

    final void onSwitchModeCallback(boolean orientationPortrait) {

    }

    final void onViewFinishCallback() {
    }

    public void orienChanged(int orientationDirection) {

    }

}
