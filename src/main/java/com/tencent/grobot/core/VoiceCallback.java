/*
 * Adds a speech-to-text result method to the generic service callback.
 */
package com.tencent.grobot.core;

/**
 * Voice service callback; onSpeechToText brings the recognised text (code 0) or a failure code.
 */
public interface VoiceCallback extends IServiceCallback {
    void onSpeechToText(int code, String text);
}
