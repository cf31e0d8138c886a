/*
 * Stand-in for the game's native libgrobot behind com.tencent.grobot.jni.JNIManager. The game's
 * side is not here: each call is handed to the game through the Unity stand-in
 * (UnityPlayer.UnitySendMessage("GRobot", <call>, <argument>)), which keeps what it was sent.
 * build/prepare.sh compiles it with gcc against the JDK's jni.h.
 */
#include <jni.h>
#include <stdio.h>

static void send_to_game(JNIEnv *env, const char *call, jstring argument) {
    jclass player = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
    if (player == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID send = (*env)->GetStaticMethodID(env, player, "UnitySendMessage",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (send == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->CallStaticVoidMethod(env, player, send, (*env)->NewStringUTF(env, "GRobot"),
            (*env)->NewStringUTF(env, call), argument);
}

JNIEXPORT void JNICALL Java_com_tencent_grobot_jni_JNIManager_startRecord(JNIEnv *env, jclass cls) {
    send_to_game(env, "StartRecord", (*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL Java_com_tencent_grobot_jni_JNIManager_stopRecord(JNIEnv *env, jclass cls, jint opt) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int) opt);
    send_to_game(env, "StopRecord", (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_tencent_grobot_jni_JNIManager_onGRobotClose(JNIEnv *env, jclass cls) {
    send_to_game(env, "OnGRobotClose", (*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL Java_com_tencent_grobot_jni_JNIManager_urlCallback(JNIEnv *env, jclass cls, jstring url) {
    send_to_game(env, "UrlCallback", url);
}
