/*
 * Detects a notched display and estimates its height by probing several vendor hooks. The hooks
 * are a system property read by reflection on android.os.SystemProperties, hidden utility classes
 * loaded by name and invoked reflectively, a package-manager system feature, and a list of model
 * strings. isNotchScreen ORs the five probes and stops at the first true one. Each probe catches
 * its own exceptions, so a class or method absent on a device just yields false. getNotchHeight
 * picks its branch from Build.MANUFACTURER, not from the probes, and defaults to 90 pixels.
 */
package com.tencent.slugsdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.Method;

public class SlugNotchScreen {
  private static final String TAG = "SlugNotchScreen";
  private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";
  private static final String RO_MIUI_NOTCH = "ro.miui.notch";
  private static final String MANUFACTURER_XIAOMI = "Xiaomi";
  private static final String HW_NOTCHSIZEUTIL = "com.huawei.android.util.HwNotchSizeUtil";
  private static final String METHOD_HASNOTCHINSCREEN = "hasNotchInScreen";
  private static final String METHOD_GETNOTCHSIZE = "getNotchSize";
  private static final String METHOD_GETINT = "getInt";
  private static final String OPPO_HETEROMORPHISM = "com.oppo.feature.screen.heteromorphism";
  private static final String MANUFACTURER_HUAWEI = "huawei";
  private static final String MANUFACTURER_OPPO = "oppo";
  private static final String MANUFACTURER_VIVO = "vivo";
  private static final String VIVO_FTFEATURE = "android.util.FtFeature";
  private static final String METHOD_ISFEATURESUPPORT = "isFeatureSupport";
  /**
   * Integer argument passed to isFeatureSupport by the reflective probe below.
   */
  private static final int VIVO_NOTCH = 32;


  public static boolean isNotchScreen(Context context) {

    // Short-circuit order matters for cost. The two probes that load hidden classes do not check
    // Build.MANUFACTURER, so on other devices they run, fail to load the class and log an error
    // before the next probe is tried.
    return (hasNotchAtXiaomi(context) ||
        hasNotchAtHuawei(context) ||
        hasNotchAtOppo(context) ||
        hasNotchAtVivo(context) ||
        hasNotchAtOnePlus(context)
        );
  }

  //判断小米是否有刘海屏
  private static boolean hasNotchAtXiaomi(Context context) {
    int result = 0;
    try {
      // Only this manufacturer reads the property; elsewhere result stays 0 and the method returns
      // false.
      if (MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
        Class SystemPropertiesClass = context.getClassLoader().loadClass(SYSTEM_PROPERTIES);
        Method getIntMethod = SystemPropertiesClass.getMethod(METHOD_GETINT, new Class[]{String.class, int.class});
        // getInt is static, so the receiver passed to invoke is ignored. The default of 0 means a
        // missing property reads as no notch, and only the value 1 counts as a notch.
        result = (int) getIntMethod.invoke(SystemPropertiesClass, RO_MIUI_NOTCH, 0);
      }
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
    return (1 == result) ? true : false;
  }

  //判断华为是否有刘海屏
  private static boolean hasNotchAtHuawei(Context context) {
    boolean result = false;
    try {
      ClassLoader classLoader = context.getClassLoader();
      // No manufacturer check here. Where the class does not exist, loadClass throws
      // ClassNotFoundException, the catch logs it and result stays false.
      Class HwNotchSizeUtilClass = classLoader.loadClass(HW_NOTCHSIZEUTIL);
      Method get = HwNotchSizeUtilClass.getMethod(METHOD_HASNOTCHINSCREEN);
      result = (Boolean) get.invoke(HwNotchSizeUtilClass);
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
    return result;
  }

  //判断OPPO是否有刘海屏
  @TargetApi(Build.VERSION_CODES.ECLAIR)
  private static boolean hasNotchAtOppo(Context context) {
    try {
      // hasSystemFeature returns false when the named feature is not declared.
      return context.getPackageManager().hasSystemFeature(OPPO_HETEROMORPHISM);
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
    return false;
  }

  //判断VIVO是否刘海屏
  private static boolean hasNotchAtVivo(Context context) {
    boolean result = false;
    try {
      ClassLoader classLoader = context.getClassLoader();
      Class FtFeatureClass = classLoader.loadClass(VIVO_FTFEATURE);
      Method get = FtFeatureClass.getMethod(METHOD_ISFEATURESUPPORT, int.class);
      // Static method, so the class object passed as receiver is ignored. The int constant is
      // boxed to match the single int parameter looked up above.
      result = (Boolean) get.invoke(FtFeatureClass, VIVO_NOTCH);
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
    return result;
  }

  //判断OnePlus是否刘海屏
  private static boolean hasNotchAtOnePlus(Context context) {
    try {
      SlugLog.i(TAG, "start hasNotchAtOnePlus");
      String device = Build.MODEL;
      // This is a substring match on Build.MODEL, so any model containing one of the three codes
      // counts, whatever the manufacturer.
      return device.contains("ONEPLUS A6000") || device.contains("ONEPLUS A6010") || device.contains("GM1900");
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
    return false;
  }

  //获取缘海高度
  public static int getNotchHeight(Context context) {
    try {
      int defaultHeight = 90;
      if (MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource is absent, which drops through to return
        // defaultHeight below.
        int resourceId = resources.getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
          return resources.getDimensionPixelSize(resourceId);
        }
      } else if (MANUFACTURER_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
        try {
          ClassLoader classLoader = context.getClassLoader();
          Class HwNotchSizeUtilClass = classLoader.loadClass(HW_NOTCHSIZEUTIL);
          Method get = HwNotchSizeUtilClass.getMethod(METHOD_GETNOTCHSIZE);
          int[] result = (int[]) get.invoke(HwNotchSizeUtilClass);
          // The second element of the returned array is used as the height. An array shorter than
          // two elements or a non-positive value falls back to 90.
          if (result.length > 1 && result[1] > 0) {
            return result[1];
          } else {
            return defaultHeight;
          }
        } catch (Exception e) {
          // After logging, control leaves the branch and reaches return defaultHeight, so a failed
          // reflective call still yields 90.
          SlugLog.e(TAG, e);
        }
      } else if (MANUFACTURER_OPPO.equalsIgnoreCase(Build.MANUFACTURER)) {
        return 80;
      } else if (MANUFACTURER_VIVO.equalsIgnoreCase(Build.MANUFACTURER)) {
        // Converts 27 dp to pixels, rounding to nearest. For example, density 3.0 gives 27 × 3 +
        // 0.5 = 81.5, truncated to 81.
        return (int) (27 * context.getResources().getDisplayMetrics().density + 0.5f);
      } else if (hasNotchAtOnePlus(context)) { // onePlus机型通过状态栏高度来判定
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
          return resources.getDimensionPixelSize(resourceId);
        }
        // Unlike the other branches, a missing resource here gives 0 rather than the default.
        return 0;
      }
      return defaultHeight;
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
    // Reached only when something outside the inner try threw.
    return 90;
  }
}
