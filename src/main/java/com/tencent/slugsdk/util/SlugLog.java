/*
 * Wraps android.util.Log so that a failure inside a logging call is caught instead of thrown. The
 * e overloads log a fixed fallback line in that case, while d and i drop it silently. The
 * Exception overload logs the exception's message, or its stack trace when the message is null.
 */
package com.tencent.slugsdk.util;

import android.util.Log;

import java.util.Arrays;

public class SlugLog {

  public static void e(String tag, Exception e) {
    try {
      Log.e(tag, e == null ? "Exception e is null"
          : e.getMessage() == null ? Arrays.toString(e.getStackTrace()) : e.getMessage());
    } catch (Exception e1) {
      Log.e(tag, "SlugLog.e Exception error");
    }
  }

  public static void e(String tag, String msg) {
    try {
      Log.e(tag, msg);
    } catch (Exception e) {
      Log.e(tag, "SlugLog.e msg error");
    }
  }

  public static void d(String tag, String msg) {
    try {
      Log.d(tag, msg);
    } catch (Exception e) {

    }
  }

  public static void i(String tag, String msg) {
    try {
      Log.i(tag, msg);
    } catch (Exception e) {

    }
  }
}
