/*
 * Reports the active connection as a short label: "WIFI", "4G", "3G" or "2G" for mobile, "NO
 * NETWORK" when nothing is active, and "UNKNOWN NETWORK" for any other transport type or when a
 * system-service call throws.
 */
package com.tencent.slugsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class SlugNetWork {
  private static final String TAG = "SlugNetWork";

  public static String getNetworkType(Context context) {
    try {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm.getActiveNetworkInfo();
      if (info == null) {
        // getActiveNetworkInfo returns null when no network is connected.
        return ("NO NETWORK");
      }
      int nType = info.getType();
      if (nType == ConnectivityManager.TYPE_WIFI) {
        return "WIFI";
      } else if (nType == ConnectivityManager.TYPE_MOBILE) {
        int nSubType = info.getSubtype();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // && binds tighter than ||, so the roaming test applies only to LTE, EVDO_0 and CDMA. UMTS
        // and HSDPA always give "3G". Any other mobile subtype ends as "2G" through the final
        // fallback, and so does roaming LTE: it fails every comparison in the chain.
        return nSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming() ? "4G" : nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming() ? "3G" : nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming() ? "2G" : "2G";
      }
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
    // Reached for active types that are neither WiFi nor mobile, such as Ethernet, and after a
    // caught exception.
    return "UNKNOWN NETWORK";
  }
}
