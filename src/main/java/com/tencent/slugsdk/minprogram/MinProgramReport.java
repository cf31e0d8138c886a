/*
 * Turns the event array into a string and hands it to SlugReport's background sender with the
 * activity's mini program appid. Any exception, such as the one a null argument would raise, is
 * logged and swallowed.
 */
package com.tencent.slugsdk.minprogram;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugReport;

import org.json.JSONArray;

/**
 * Sends the mini program's visit and leave events to the report endpoint, off the main thread;
 * SlugReport sends nothing while reporting is disabled.
 */
public class MinProgramReport {
    private static final String TAG = "MinProgramReport";

    public static void report(JSONArray events, SlugMiniProgramActivity activity) {
        try {
            SlugReport.reportInNewThread(events.toString(), activity.miniProgramAppid, null);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
