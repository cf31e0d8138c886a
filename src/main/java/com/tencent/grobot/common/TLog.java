/*
 * Wraps android.util.Log for error and debug output, prefixing every tag with "GRobot_". It logs
 * only when the application reports debug mode or debugSwitch is on.
 */
package com.tencent.grobot.common;

import android.util.Log;

import com.tencent.grobot.GRobotApplication;

public class TLog {

    public static boolean isDebug = true;
    public static boolean debugSwitch = true;
    private static boolean serverDebug = false;

    public static void e(String tag, String msg) {
        // Because debugSwitch starts true, messages are logged until setDebugSwitch(false) is
        // called, whatever the application's flag says.
        if (GRobotApplication.getInstance().isDebug() || debugSwitch)
            Log.e("GRobot_" + tag, msg);
    }

    public static void d(String tag, String msg) {
        if (GRobotApplication.getInstance().isDebug() || debugSwitch)
            Log.d("GRobot_" + tag, msg);
    }

    public static void setDebugSwitch(boolean debug) {
        debugSwitch = debug;
    }

    public static boolean isServerDebug() {
        return serverDebug;
    }

    public static void setServerDebug(boolean debug) {
        serverDebug = debug;
    }

}
