/*
 * Stand-in for Bugly's crash reporter (an outside service, not rebuilt here): it keeps the user
 * data that would go along with a crash report.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    public static final Map<String, String> userData = new LinkedHashMap<String, String>();

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }
}
