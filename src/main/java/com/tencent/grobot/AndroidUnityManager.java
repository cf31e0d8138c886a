/*
 * Bridges Unity game calls to the native chat overlay. A show call builds full-screen FrameLayout
 * params, with zero margins or with the caller's margins. The first show initialises
 * GRobotApplication and later shows re-initialise it; either way a MainView tagged CHAT_VIEW_TAG
 * is then attached to the activity's decor view on the UI thread. Closing looks up that tagged
 * view and asks it to close. The activity is cached in a static field that falls back to
 * UnityPlayer.currentActivity, and the last MainView is held weakly so it can be reused; the other
 * methods forward record, speech-to-text and close events.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.ui.MainView;
import com.tencent.grobot.voice.VoiceService;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

/**
 * 与Unity交互的接口
 */

public class AndroidUnityManager {

    /**
     * The show, re-show and close paths all locate the attached chat view in the decor view by
     * this tag.
     */
    private static final String CHAT_VIEW_TAG = "XIAOYUE_CHAT_VIEW_TAG";
    /**
     * Held weakly so a detached MainView can still be collected; showXYChatView reuses it only
     * while it is still reachable.
     */
    private static WeakReference<MainView> sViewPtr = null;
    /**
     * Once set, it stays cached; setActivity replaces it, otherwise the first show call copies
     * UnityPlayer.currentActivity into it.
     */
    private static Activity mActivity;
    private static final String TAG = "AndroidUnityManager";

    /**
     * 游戏侧调用的方法，用于显示小悦助手的入口
     * @param parameters
     */
    public static void ShowNativeView(String parameters) {
        TLog.d("ShowNativeView", "parameters = " + parameters);
        mActivity = mActivity != null ? mActivity : UnityPlayer.currentActivity;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Every margin is dip2px of 0, so all four are zero and the view fills its parent.
        layoutParams.setMargins(ViewUtils.dip2px(mActivity, 0.0F), ViewUtils.dip2px(mActivity, 0.0F),
                ViewUtils.dip2px(mActivity, 0.0F), ViewUtils.dip2px(mActivity, 0.0F));

        showNativeView(parameters, layoutParams);
    }

    /**
     * 游戏侧调用的方法，用于显示小悦助手的入口
     * @param parameters
     */
    public static void ShowNativeView(String parameters, final int top, final int left, final int bottom,
                                      final int right) {
        TLog.d("ShowNativeView", "parameters = " + parameters);
        Log.d("ShowNativeView", "l=" + left + ",t=" + top + ", b=" + bottom + ", r=" + right);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // These values are applied as given, with no dip conversion; setMargins takes left, top,
        // right, bottom, while this method receives top, left, bottom, right.
        layoutParams.setMargins(left, top, right, bottom);

        showNativeView(parameters, layoutParams);
    }

    private static void showNativeView(String parameters, FrameLayout.LayoutParams layoutParams) {
        initApplication(parameters, layoutParams);
    }

    /**
     * 游戏侧调用的方法，用于关闭小悦助手的入口
     */
    public static void CloseNativeView() {
        try {
            // Falls back to the Unity activity without caching it, unlike the show paths.
            final Activity activity = mActivity == null ? UnityPlayer.currentActivity : mActivity;
            if (activity == null) {
                return;
            }

            // The view lookup and close are posted to the UI thread; this path passes true to
            // onClosedView, while reInitApplication passes false and removes the view itself.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    if (decorView == null) {
                        return;
                    }

                    View childView = decorView.findViewWithTag(CHAT_VIEW_TAG);
                    if (childView instanceof MainView) {
                        ((MainView) childView).onClosedView(true);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initApplication(String parameters, FrameLayout.LayoutParams layoutParams) {
        try {
            mActivity = mActivity != null ? mActivity : UnityPlayer.currentActivity;
            // An empty string or the literal text "null" from the game side is ignored, so nothing
            // is initialised or shown.
            if (TextUtils.isEmpty(parameters) || "null".equals(parameters)) {
                return;
            }

            // The flag stays true after the first show until setBackground(true) clears it, so
            // repeated show calls take the re-init path.
            if (GRobotApplication.getInstance().hasShowMainView) {
                reInitApplication(parameters, layoutParams);
                return;
            }

            // Set before init runs; if init throws, the exception is caught below with the flag
            // already true, so the next call re-initialises.
            GRobotApplication.getInstance().hasShowMainView = true;
            GRobotApplication.getInstance().init(mActivity, parameters, layoutParams);

            // init runs on the calling thread, while attaching the view is posted to the UI
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showXYChatView(layoutParams);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void reInitApplication(final String parameters, final FrameLayout.LayoutParams layoutParams) {
        mActivity = mActivity != null ? mActivity : UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole re-init runs on the UI thread: the old tagged view is closed with
                // false and removed, then parameters are re-parsed and a view is attached again.
                ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
                if (decorView == null) {
                    return;
                }

                View mainView = decorView.findViewWithTag(CHAT_VIEW_TAG);
                if (mainView instanceof MainView) {
                    ((MainView) mainView).onClosedView(false);
                    // Removal must come first, because showXYChatView attaches only when no tagged
                    // view is found, so a leftover view would keep the new layout params from
                    // applying.
                    decorView.removeView(mainView);
                }

                GRobotApplication.getInstance().reInit(mActivity, parameters, layoutParams);
                showXYChatView(layoutParams);
            }
        });
    }


    private static void showXYChatView(FrameLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }

        mActivity = mActivity != null ? mActivity : UnityPlayer.currentActivity;
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        if (mActivity == null || decorView == null) {
            return;
        }

        // Attaches only when no tagged view exists, so repeated calls add at most one view.
        View view = decorView.findViewWithTag(CHAT_VIEW_TAG);
        if (view == null) {
            // A surviving weakly held view is detached from any old parent, since a View can have
            // only one parent, and re-initialised with init() instead of being rebuilt.
            MainView mainView = sViewPtr != null ? sViewPtr.get() : null;
            if (mainView != null) {
                if (mainView.getParent() != null) {
                    ((ViewGroup)mainView.getParent()).removeView(mainView);
                }

                mainView.init();
            } else {
                mainView = new MainView(mActivity);
                sViewPtr = new WeakReference<>(mainView);
            }

            mainView.setLayoutParams(layoutParams);
            mainView.setTag(CHAT_VIEW_TAG);
            decorView.addView(mainView);
        }
    }

    /**
     * 给Unity端发送消息
     * @param message
     */
    public static void sendMessageToUnity(String message) {
        // Goes through GRobot to the JNI layer.
        GRobot.urlCallback(message);
    }

    public static void startRecordToUnity(String parameters) {
        TLog.d("AndroidUnityManager", "startRecordToUnity");
        GRobot.onStartRecord();
    }

    public static void stopRecordToUnity(int stopType) {
        TLog.d("AndroidUnityManager", "stopRecordToUnity");
        GRobot.onStopRecord(stopType);
    }

    public static void onSpeechToText(String text, int result) {
        TLog.d(TAG, "onSpeechToText completeCode:" + result + ",result:" + text);
        // The service is looked up by VoiceService's simple class name; if none is registered, the
        // result is dropped.
        VoiceService service = (VoiceService) GRobotManager.getInstance().getServices(VoiceService.class.getSimpleName());
        if (service != null) {
            service.onSpeechToText(result, text);
        }
    }

    public static void onGRobotClose() {
        GRobot.onGRobotClose();
    }

    /**
     * Pins the activity, so every later call uses it instead of UnityPlayer.currentActivity.
     */
    public static void setActivity(Activity activity) {
        mActivity = activity;
    }
}
