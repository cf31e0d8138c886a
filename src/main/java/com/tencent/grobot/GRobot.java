/*
 * Static entry points that forward view show and close calls to AndroidUnityManager, and URL,
 * record start, record stop and close events to the JNIManager singleton. The margins are passed
 * through in the order top, left, bottom, right.
 */
package com.tencent.grobot;

import com.tencent.grobot.common.TLog;
import com.tencent.grobot.jni.JNIManager;

public class GRobot {

    public static void showNativeView(String parameters, final int top, final int left, final int bottom,
                                      final int right) {
        AndroidUnityManager.ShowNativeView(parameters, top, left, bottom, right);
    }

    public static void closeNativeView() {
        AndroidUnityManager.CloseNativeView();
    }

    public static void urlCallback(String location) {
        JNIManager.getsInstance().urlCallback(location);
    }

    public static void onStartRecord() {
        TLog.d(GRobot.class.getSimpleName(), "onStartRecord");
        JNIManager.getsInstance().startRecord();
    }

    public static void onStopRecord(int stopType) {
        TLog.d(GRobot.class.getSimpleName(), "onStopRecord");
        JNIManager.getsInstance().stopRecord(stopType);
    }

    public static void onGRobotClose() {
        JNIManager.getsInstance().onGRobotClose();
    }
}
