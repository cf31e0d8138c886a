/*
 * Runs a record-then-recognise voice flow on the GCloud voice engine. initVoice must run first: it
 * sets up the engine once, registers voiceNotify and prepares the record and download paths, and
 * startRecode needs both the engine and the context it sets. startRecode records to recordingPath,
 * and stopRecode stops the recording and marks whether its result should be used. Results arrive
 * through voiceNotify, whose callbacks are driven by the engine's Poll via pollVoice. They end in
 * a single onSpeechToText call on the stored VoiceCallback.
 */
package com.tencent.grobot.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.gcloudsdk.gcloud.voice.IGCloudVoiceNotify;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.core.VoiceCallback;
import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * 腾讯gamevoice录音管理器
 */
public class GVoiceManager {

    private static final String TAG = "voice.manager";
    /**
     * In milliseconds; the same 10 000 ms limit is passed to the key request, upload, download and
     * speech-to-text calls.
     */
    private static final int GVOICE_TIME_OUT = 10 * 1000;
    private static final String appID = "YOUR_APP_ID"; // 语音SDK应用的AppID
    private static final String appKey = "YOUR_APP_KEY"; // 语音SDK应用的AppKey
    /**
     * Static, so it is shared by every instance; it is set only by the first successful initVoice.
     */
    private static String openID = "";// 自定义的OpenID，为空时使用当前时间
    /**
     * Static and null until initVoice runs; it is reused for every recording, so each new
     * recording overwrites the last file.
     */
    private static String recordingPath; // 录音路径
    private static String downloadPath; // 下载录音路径
    private GCloudVoiceEngine voiceEngine; // gamevoice SDK操作类
    private VoiceCallback callback; // 服务回调
    /**
     * Makes the engine setup run once per instance; later initVoice calls only replace the
     * context.
     */
    private boolean hasInit = false;
    private boolean isRecoding = false; // 是否正在录音
    /**
     * Set on every stopRecode; OnStreamSpeechToText ignores results while it is false.
     */
    private boolean isAvailableFile = false; //录音文件是否有效

    private Context context;

    /**
     * Result codes handed to VoiceCallback.onSpeechToText in place of the engine's own completion
     * codes.
     */
    public interface VoiceResult {
        int VOICE_SUCCEED = 0;
        int VOICE_NOT_RECOGNIZED = -1;
    }

    public void initVoice(Context context, String openId) {

        // A null context returns before any state changes, so the engine stays uninitialised if
        // the first call passes null.
        if (null == context) {
            return;
        }

        this.context = context;

        if (!hasInit) {
            TLog.d(TAG, "initVoice");
            hasInit = true;
            // A null or empty openId falls back to the current time in milliseconds as a string,
            // for example "1700000000000".
            openID = TextUtils.isEmpty(openId) ? String.valueOf(System.currentTimeMillis()) : openId;
            voiceEngine = GCloudVoiceEngine.getInstance();
            voiceEngine.init(context.getApplicationContext(), null);// 初始化SDK，传入Application的Context，Looper传null
            voiceEngine.SetAppInfo(appID, appKey, openID);// 设置应用信息
            voiceEngine.Init();// 完成初始化操作
            voiceEngine.SetMode(3);// 设置模式
            voiceEngine.ApplyMessageKey(GVOICE_TIME_OUT);// 申请Message Key，超时时间10秒，结果由OnApplyMessageKey返回
            voiceEngine.SetNotify(voiceNotify);// 设置SDK回调对象

            // Leftover files from an earlier session are deleted so that a stale recording or
            // download is not mistaken for a new one.
            File cacheDir = context.getExternalCacheDir();
            File recordFile = new File(cacheDir, "recording.dat");
            File downloadFile = new File(cacheDir, "download.dat");
            if (recordFile.exists()) {
                recordFile.delete();
            }
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            recordingPath = recordFile.getAbsolutePath();
            downloadPath = downloadFile.getAbsolutePath();
        }
    }

    public boolean startRecode(VoiceCallback voiceCallback) {
        // The callback is replaced before the permission check, so a refused start still redirects
        // later results to the new callback.
        callback = voiceCallback;
        TLog.d(TAG, "startRecode");
        if (!isPermissionGranted()) {
            return false;
        }

        // Only a return of 0 from StartRecording counts as recording; stopRecode relies on this
        // flag to decide whether to stop the engine.
        isRecoding = voiceEngine.StartRecording(recordingPath) == 0;
        return isRecoding;
    }

    /**
     * 判断录音权限
     * @return 是否已获得录音权限
     */
    private boolean isPermissionGranted() {
        // Below API 23 the permission is granted at install time. If it is missing, the method
        // shows a toast, posts the permission request (request code 100) to Unity's current
        // activity on the main thread, and returns false at once without waiting for the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ToastUtils.getInstance().showTextToast(context,"请开启录音权限后重试",Toast.LENGTH_SHORT);
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.currentActivity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO},100);
                    }
                });
                return false;
            }
        } else {
            return true;
        }
    }

    public void setVoiceCallback(VoiceCallback voiceCallback) {
        TLog.d(TAG, "setVoiceCallback");
        this.callback = voiceCallback;
    }

    public boolean stopRecode(int voiceOrder) {
        TLog.d(TAG, "stopRecode "+"code:"+voiceOrder);
        // Only voiceOrder 0 keeps the recording's result; any other value makes the later stream
        // callback drop it silently.
        isAvailableFile = voiceOrder == 0;
        // A second stop, or a stop without a successful start, returns false without calling the
        // engine.
        if (isRecoding) {
            isRecoding = false;
            return voiceEngine.StopRecording() == 0;
        } else {
            return false;
        }
    }


    public void pollVoice() {
        if (voiceEngine != null) {
            voiceEngine.Poll();
        }
    }

    /**
     * Each of these request helpers returns false when the engine is missing or refuses the
     * request. That lets the notify callbacks report failure immediately instead of waiting for a
     * reply that will never arrive.
     */
    private boolean speechToText(String fileId) {
        return voiceEngine != null && voiceEngine.SpeechToText(fileId, GVOICE_TIME_OUT, 0) == 0;
    }

    private boolean uploadVoice(String filePath) {
        return voiceEngine != null && voiceEngine.UploadRecordedFile(filePath, GVOICE_TIME_OUT) == 0;
    }

    private boolean downloadVoice(String fileID) {
        return voiceEngine != null && voiceEngine.DownloadRecordedFile(fileID, downloadPath, GVOICE_TIME_OUT) == 0;
    }

    /**
     * Result chain: OnStreamSpeechToText either delivers the text (code 20481) or uploads the
     * file. OnUploadFile (12293) downloads it, OnDownloadFile (12295) runs SpeechToText, and
     * OnSpeechToText reports. Any other code at the upload or download step, or a request the
     * engine refuses, reports VOICE_NOT_RECOGNIZED with empty text.
     */
    private IGCloudVoiceNotify voiceNotify = new IGCloudVoiceNotify() {
        @Override
        public void OnApplyMessageKey(int completeCode) {
            TLog.d(TAG, "OnApplyMessageKey isSucceed:" + (completeCode == 12289));// 请求语音鉴权结果，completeCode为12289时表示请求成功
        }

        @Override
        public void OnEvent(int event, String s) {
        }

        @Override
        public void OnStatusUpdate(int status, String errorInfo, int errorCode) {
        }

        @Override
        public void OnRecording(char[] pAudioData, int nDataLength) {
        }

        @Override
        public void OnUploadFile(int completeCode, String filePath, String fileID) { // 上传录音完成回调
            TLog.d(TAG, "OnUploadFile completeCode:" + completeCode + ",filePath:" + filePath + ",fileID:" + fileID);
            if (completeCode == 12293) {
                // An accepted download request reports nothing here; the chain continues in
                // OnDownloadFile.
                if (!downloadVoice(fileID) && callback != null) {
                    callback.onSpeechToText(VoiceResult.VOICE_NOT_RECOGNIZED, "");
                }
            } else if (callback != null) {
                callback.onSpeechToText(VoiceResult.VOICE_NOT_RECOGNIZED, "");
            }
        }

        @Override
        public void OnDownloadFile(int completeCode, String filePath, String fileID) {// 下载完成回调
            TLog.d(TAG, "OnDownloadFile completeCode:" + completeCode + ",filePath:" + filePath + ",fileID:" + fileID);
            if (completeCode == 12295) {
                if (!TextUtils.isEmpty(fileID) && !speechToText(fileID) && callback != null)
                    callback.onSpeechToText(VoiceResult.VOICE_NOT_RECOGNIZED, "");
            } else if (callback != null) {
                callback.onSpeechToText(VoiceResult.VOICE_NOT_RECOGNIZED, "");
            }
        }

        @Override
        public void OnSpeechToText(int completeCode, String fileID, String resultText) {//语音转文字
            TLog.d(TAG, "OnSpeechToText completeCode:" + completeCode + ",fileID:" + fileID+",result:"+resultText);
            // The engine's resultText is passed through even when conversion fails, so callers
            // must check the result code before trusting the text.
            if (callback != null) {
                int result;
                if (completeCode == 16385) { //转换成功返回码
                    result = VoiceResult.VOICE_SUCCEED;
                } else {
                    result = VoiceResult.VOICE_NOT_RECOGNIZED;
                }
                callback.onSpeechToText(result, resultText);
            }
        }

        @Override
        public void OnStreamSpeechToText(int nErrorCode, int reqID, String strResult, String strVoicePath) {
            TLog.d(TAG, "OnStreamSpeechToText code:" + nErrorCode +",error:"+reqID+",result:"+ strResult+",voicePath:"+ strVoicePath+",isAvailableFile:"+isAvailableFile);
            // The upload is attempted only when the engine's stream result is not the success
            // code, so recognition falls back to the file-based path.
            if (isAvailableFile){
                if (nErrorCode == 20481){
                    if (callback != null)
                        callback.onSpeechToText(VoiceResult.VOICE_SUCCEED, strResult);
                }else if (!uploadVoice(strVoicePath) && callback != null){
                    callback.onSpeechToText(VoiceResult.VOICE_NOT_RECOGNIZED, "");
                }
            }
        }

        @Override
        public void OnRoleChanged(int i, String s, int i1, int i2) {

        }

        @Override
        public void OnQuitRoom(int i, String s) {

        }

        @Override
        public void OnRSTS(int i, int i1, int i2, String s, String s1, String s2, int i3) {

        }

        @Override
        public void OnEnableTranslate(int i, String s, int i1) {

        }

        @Override
        public void OnSpeechTranslate(int i, String s, String s1, String s2, int i1) {

        }

        @Override
        public void OnRealTimeTranslateText(String s, int i, String s1, int i1, String s2) {

        }

        @Override
        public void OnJoinRoom(int i, String s, int i1) {

        }

        @Override
        public void OnTextToSpeech(int i, String s, int i1, String s1) {

        }

        @Override
        public void OnPlayRecordedFile(int nRetCode, String strRecordFilePath) {

        }

        @Override
        public void OnEnableMagicVoice(int i, String s, String s1, boolean b) {

        }

        @Override
        public void OnMemberVoice(String s, int i, int i1) {

        }

        @Override
        public void OnMemberVoice(int[] members, int count) {

        }
    };

    /**
     * This public entry lets an outside recorder, such as the game's own, deliver a result to the
     * callback stored by startRecode or setVoiceCallback.
     */
    public void onSpeechToText(int completeCode,String resultText) {
        TLog.d(TAG, "onSpeechToText completeCode:" + completeCode + ",result:" + resultText);
        if (callback != null) {
            callback.onSpeechToText(completeCode, resultText);
        }
    }
}
