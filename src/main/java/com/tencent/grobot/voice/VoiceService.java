/*
 * Routes recording requests either to its own GVoiceManager or to the game's recorder through
 * AndroidUnityManager, checking GRobotApplication.hasGameShareVoice on every call. In the
 * shared-voice mode, results come back through onSpeechToText, which reaches the callback stored
 * by setVoiceCallback.
 */
package com.tencent.grobot.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.tencent.grobot.AndroidUnityManager;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.VoiceCallback;

/**
 * Description:语音服务，未与游戏共享语音时使用腾讯gamevoice，否则交由游戏录音
 */
public class VoiceService implements IService {


    private Context context;
    /**
     * One manager per service; it holds the callback in both modes, so results from either
     * recorder reach the same place.
     */
    GVoiceManager voiceManager = new GVoiceManager();

    /**
     * 初始化服务
     */
    public void initVoice(Context context, String openId) {
        // The context is kept in both modes because the permission check needs it. On API 23 and
        // above, the denied path casts it to Activity.
        this.context = context;
        if (!GRobotApplication.getInstance().hasGameShareVoice()) {
            voiceManager.initVoice(context, openId);
        }
    }

    /**
     * 开始录音接口
     */
    public boolean startRecode(VoiceCallback callback) {
        // This check runs before the mode is chosen, so in the own-engine mode GVoiceManager
        // checks the permission a second time.
        if (!isPermissionGranted()) {
            return false;
        }
        if (!GRobotApplication.getInstance().hasGameShareVoice()) {
            return voiceManager.startRecode(callback);
        } else {
            // The callback is stored so that a result later passed into onSpeechToText by the game
            // reaches it.
            voiceManager.setVoiceCallback(callback);
            TLog.d("VoiseService","startRecode");
            AndroidUnityManager.startRecordToUnity("");
            // Returns true once the request is sent to Unity, without knowing whether the game
            // actually started recording.
            return true;
        }
    }

    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ToastUtils.getInstance().showTextToast(context,"请开启录音权限后重试",Toast.LENGTH_SHORT);
                final Activity activity =  (Activity) context;
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 100);
                    }
                });
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 结束录音
     */
    public boolean stopRecode(int voiceOrder) {
        if (!GRobotApplication.getInstance().hasGameShareVoice()) {
            return voiceManager.stopRecode(voiceOrder);
        } else {
            TLog.d("VoiseService","stopRecode");
            // voiceOrder is forwarded unchanged to the game, which decides what a non-zero value
            // means there.
            AndroidUnityManager.stopRecordToUnity(voiceOrder);
            return true;
        }
    }

    /**
     * 轮训更新接口
     */
    public void pollVoice() {
        // Only the own engine needs polling; in shared mode the game's recorder drives itself.
        if (!GRobotApplication.getInstance().hasGameShareVoice()) {
            voiceManager.pollVoice();
        }
    }

    /**
     * 语音转文字
     * @param completeCode 转换状态码
     * @param result 转换结果
     */
    public void onSpeechToText(int completeCode, String result) {
        // Forwarded in either mode, so results from any recorder reach the stored callback.
        voiceManager.onSpeechToText(completeCode, result);
    }
}
