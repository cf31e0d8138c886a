/*
 * Loads the native grobot library when the class initializes and exposes static native calls for
 * recording and closing, plus a lazily created shared instance.
 */
package com.tencent.grobot.jni;

import com.tencent.grobot.common.TLog;

public class JNIManager {

    public static JNIManager sInstance;

    static {
        // A load failure is only printed, so the class still initializes.
        try {
            TLog.e("grobot_so", "load library!");
            System.loadLibrary("grobot");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static synchronized JNIManager getsInstance() {
        if (sInstance == null) {
            sInstance = new JNIManager();
        }
        return sInstance;
    }

    public static native void startRecord();

    public static native void stopRecord(int opt);

    public static native void onGRobotClose();

    public static native void urlCallback(String url);

}
