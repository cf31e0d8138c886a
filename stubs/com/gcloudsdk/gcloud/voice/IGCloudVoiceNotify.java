/*
 * The engine here calls only OnApplyMessageKey, OnStreamSpeechToText, OnUploadFile, OnDownloadFile
 * and OnSpeechToText.
 */
package com.gcloudsdk.gcloud.voice;

/**
 * Stand-in for the voice SDK's notify interface: the callbacks the engine delivers on Poll. Only
 * the members the help-robot's voice manager overrides.
 */
public interface IGCloudVoiceNotify {
    void OnApplyMessageKey(int completeCode);

    void OnEvent(int event, String info);

    void OnStatusUpdate(int status, String errorInfo, int errorCode);

    void OnRecording(char[] pAudioData, int nDataLength);

    void OnUploadFile(int completeCode, String filePath, String fileID);

    void OnDownloadFile(int completeCode, String filePath, String fileID);

    void OnSpeechToText(int completeCode, String fileID, String resultText);

    void OnStreamSpeechToText(int nErrorCode, int reqID, String strResult, String strVoicePath);

    void OnRoleChanged(int code, String roomName, int memberId, int role);

    void OnQuitRoom(int code, String roomName);

    void OnRSTS(int code, int srcLang, int targetLang, String srcText, String targetText, String targetFileId, int seq);

    void OnEnableTranslate(int code, String roomName, int type);

    void OnSpeechTranslate(int code, String srcFileId, String srcText, String targetFileId, int seq);

    void OnRealTimeTranslateText(String roomName, int memberId, String sessionId, int seq, String text);

    void OnJoinRoom(int code, String roomName, int memberId);

    void OnTextToSpeech(int code, String text, int seq, String fileId);

    void OnPlayRecordedFile(int nRetCode, String strRecordFilePath);

    void OnEnableMagicVoice(int code, String roomName, String magicType, boolean enable);

    void OnMemberVoice(String roomName, int memberId, int status);

    void OnMemberVoice(int[] members, int count);
}
