/*
 * Listens for activity lifecycle broadcasts on the shared local action and turns them into
 * playback-control calls for the activity it was built with. The constructor records that
 * activity, its decor view and the display density, then registers the receiver. getVideManager
 * creates a new instance, and so a new receiver, on every call. The receiver unregisters itself
 * when the onDestroy lifecycle for the same activity arrives.
 */
package com.tencent.slugsdk.minprogram;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.util.SlugLog;

/**
 * 视频播放控制中心
 */
public class VideoManager {


    private ViewGroup decorView;

    private int margin;

    private float scale;

    private boolean initFullScreen;

    private Activity ctx;

    private RelativeLayout viewGroup;

    private int requestedOrientation;

    private LocalBroadcastManager localBroadcastManager;

    private LocalReceiver localReceiver;


    private VideoPlayerView nativeVideoView = null;

    private boolean curfullScreen;

    private FrameLayout.LayoutParams fullLayoutParams;

    private FrameLayout.LayoutParams layoutParams;

    private static final String TAG = "VideoManager";

    /**
     * A self-reference set at construction for the receiver to use, so the null checks in
     * onReceive always pass.
     */
    private VideoManager videoManager = VideoManager.this;

    public VideoManager(Activity activity) {
        try {

            SlugLog.i(TAG, "init VideoManager margin:" + margin);
            // The activity is stored first because the receiver registration and the broadcast
            // matching both rely on it.
            this.ctx = activity;
            this.viewGroup = activity.getWindow().getDecorView().findViewById(2);
            this.margin = 0;
            decorView = (ViewGroup) ctx.getWindow().getDecorView();
            this.scale = ctx.getResources().getDisplayMetrics().density;
            // Registration comes last, so an exception in an earlier step skips it and the
            // instance never receives lifecycle events.
            attachBroadCastReceiver();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }


    /**
     * 是否支持视频播放
     */
    public boolean isSupport() {
        return false;
    }

    public boolean play(String src, String device, int Left, int Top, int Width, int Height, boolean isCdn) {
        return false;
    }

    public boolean resize(int Left, int Top, int Width, int Height) {
        return false;
    }

    private void attachBroadCastReceiver() {
        try {
            SlugLog.i(TAG, "start attachBroadCastReceiver");
            this.localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
            this.localReceiver = new LocalReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast.local.action");
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Each call builds a new instance with its own receiver, and each stays registered until an
     * onDestroy broadcast for that activity arrives.
     */
    public static VideoManager getVideManager(Activity activity) {
        return new VideoManager(activity);
    }


    public void stop() {

    }

    public void reStart() {

    }

    public void finish() {

    }

    public void orienChanged(int orientation) {

    }

    //广播接收器
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SlugLog.i(TAG, "start LocalReceiver onReceive");
                // The same action filter as SlugWebViewFragment, so one broadcast reaches both
                // listeners.
                if (intent.getAction().equals("broadcast.local.action")) {
                    String activityName = intent.getStringExtra("curActivityName");
                    SlugLog.i(TAG, "LocalReceiver curactivity:" + ctx.toString() + ";intent activity:" + activityName);
                    // Matches the sender by the activity's toString; intents about other
                    // activities are ignored.
                    if (activityName.equals(ctx.toString())) {
                        String lifeCycle = intent.getStringExtra("lifecycle");
                        SlugLog.i(TAG, "LocalReceiver lifecycle:" + lifeCycle);
                        switch (lifeCycle) {
                            // onRestart maps to reStart and onStop to stop, while onBackPressed
                            // and onDestroy both map to finish.
                            case "onRestart":
                                //App切前台事件
                                if (videoManager != null) {
                                    videoManager.reStart();
                                }
                                break;
                            case "onStop":
                                //App切后台事件
                                if (videoManager != null) {
                                    videoManager.stop();
                                }
                                break;
                            case "onBackPressed":
                                //物理点击返回键事件
                                if (videoManager != null) {
                                    videoManager.finish();
                                }
                                break;
                            case "onDestroy":
                                //页面销毁，取消注册广播接收器
                                if (videoManager != null) {
                                    videoManager.finish();
                                }
                                // The only place the receiver is removed; it runs after finish, so
                                // later broadcasts no longer reach this instance.
                                localBroadcastManager.unregisterReceiver(localReceiver);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }

        }
    }

    final void onSwitchModeCallback(boolean mode) {

    }

    final void onViewFinishCallback() {

    }
}
