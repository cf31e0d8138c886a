/*
 * Collects the app, OS and device facts a request head carries, and keeps the server-issued GUID
 * both in a static field and in private shared preferences. Reads that need a context go through
 * GRobotApplication.self() and fall back to an empty string when it yields null. The GUID
 * accessors are synchronized on the class, so the reader and the writer always see one cached
 * value.
 */
package com.tencent.grobot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Device and app facts sent in every request head, and the GUID the server hands back.
 */
public class DeviceUtils {
    private static final String SDK_VERSION = "1.0.0";
    private static final String PREFERENCE_NAME = "XIAOYUE_PREF";
    private static final String GUID_KEY = "XIAOYUE_PREF_GUID";
    /**
     * Filled lazily from preferences by getGUID and overwritten by setGUID; null means not yet
     * loaded, which is distinct from the "" of an unset GUID.
     */
    private static String guid = null;

    /** The game's version name, or "" when it can't be read. */
    public static String getVerName() {
        Context context = GRobotApplication.self();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** The GUID last given by the server, kept across runs; "" before the first. */
    public static synchronized String getGUID() {
        if (guid == null) {
            Context context = GRobotApplication.self();
            if (context == null) {
                return "";
            }
            // The cache is filled only when a context exists; without one the method returns ""
            // and leaves guid null, so a later call tries again.
            guid = prefs(context).getString(GUID_KEY, "");
        }
        return guid;
    }

    public static synchronized void setGUID(String value) {
        guid = value == null ? "" : value;
        Context context = GRobotApplication.self();
        if (context != null) {
            // apply() writes to disk in the background, but the field is already updated, so
            // getGUID sees the new value at once.
            prefs(context).edit().putString(GUID_KEY, guid).apply();
        }
    }

    /** The help-robot SDK's own version. */
    public static String getVersion() {
        return SDK_VERSION;
    }

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        return context.getSharedPreferences(PREFERENCE_NAME, 0);
    }
}
