/*
 * Gathers device and runtime figures into a JSON string for reporting: build properties, the
 * per-app memory class, CPU time of this process and of the whole system, and private dirty memory
 * of the in-game web view process. The two CPU readers call the hidden
 * android.os.Process.readProcFile by reflection with the format tables below, which decide which
 * /proc fields land in the long arrays. The smaller getters URL-encode single build values, and
 * getDeviceAssembleInfo joins them into one line. Each method catches its own exceptions, logs
 * them and returns what it has, 0 or null, instead of throwing.
 */
package com.tencent.slugsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Debug;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SlugDevice {

    private static final String TAG = "SlugDevice";

    private static final int EXTERNAL_STORAGE_REQUEST_CODE = 2017;

    /**
     * Flag values passed in the format arrays to readProcFile; each format entry ORs a terminator
     * character with some of these bits.
     */
    private static final int PROC_SPACE_TERM = (int) ' ';
    private static final int PROC_PARENS = 0x200;
    private static final int PROC_COMBINE = 0x100;

    private static final int PROC_OUT_FLOAT = 0x4000;
    private static final int PROC_OUT_LONG = 0x2000;

    /**
     * Indexes into the long array filled with PROCESS_STATS_FORMAT, which holds only the fields
     * marked PROC_OUT_LONG in order: index 2 is the third such field and index 3 the fourth, so
     * that array needs four slots.
     */
    private static final int PROCESS_STAT_STIME = 3;
    private static final int PROCESS_STAT_UTIME = 2;

    // /proc/<pid>/stat 的解析格式，输出第10、12、14(utime)、15(stime)字段
    private static final int[] PROCESS_STATS_FORMAT = {
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_PARENS,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG
    };

    // /proc/stat 第一行的解析格式，输出7个cpu时间字段
    private static final int[] SYSTEM_CPU_FORMAT = {
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_COMBINE,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
            SlugDevice.PROC_SPACE_TERM | SlugDevice.PROC_OUT_LONG,
    };

    /**
     * 获取设备内存信息以及设备信息
     */
    public static String getDeviceInfo(Activity activity) {
        // Keys are added one by one inside a single try, so a failure part way through returns a
        // JSON object holding only the keys put before the exception, never null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("osSystem", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE); // 操作系统版本
            jsonObject.put("deviceModel", Build.MODEL); // 设备型号
            jsonObject.put("deviceName", Build.MODEL);
            jsonObject.put("deviceTradeMark", Build.BRAND); // 商标
            jsonObject.put("deviceManufacturer", Build.MANUFACTURER); //生产商
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
            // getMemoryClass reports megabytes; multiplying by 1024 gives kilobytes, e.g. 256
            // becomes 262144.
            jsonObject.put("memoryUpperLimit", activityManager.getMemoryClass() * 1024); // 单个应用内存上限，单位kb
            // Both CPU values are cumulative tick counters read from /proc, not percentages;
            // either is 0 when its read fails.
            jsonObject.put("processCpuTime", getCpuTimeForPid(android.os.Process.myPid())); //游戏进程cpu占用时间，包括内核态与用户态cpu时间
            jsonObject.put("totalCpuTime", getCpuTotalTime()); //系统总CPU时间

            // Sums over every running process whose name equals the package name plus
            // ":ingame_inner_webview", ignoring case; if none is running, all four stay 0.
            int totalPrivate = 0, dalvikPrivate = 0, nativePrivate = 0, otherPrivate = 0;
            @SuppressWarnings("WrongConstant")
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // 其进程名为活动的包名加上:ingame_inner_webview字符串
                if (info.processName.equalsIgnoreCase(activity.getPackageName() + ":ingame_inner_webview")) {
                    // Only one pid is queried per call, so index 0 is always the result for
                    // info.pid.
                    Debug.MemoryInfo[] memoryInfoArr = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                    totalPrivate += memoryInfoArr[0].getTotalPrivateDirty();
                    dalvikPrivate += memoryInfoArr[0].dalvikPrivateDirty;
                    nativePrivate += memoryInfoArr[0].nativePrivateDirty;
                    otherPrivate += memoryInfoArr[0].otherPrivateDirty;
                }
            }

            jsonObject.put("usedMemory", totalPrivate); // 内置webview进程使用的总内存量，单位kb
            jsonObject.put("dalvikMemory", dalvikPrivate); //内置webview进程使用的dalvik虚拟机内存量，单位kb
            jsonObject.put("nativeMemory", nativePrivate); //内置webview进程使用的native内存量,单位kb
            jsonObject.put("otherMemory", otherPrivate); //内置webview进程使用的其它内存量,单位kb

        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return jsonObject.toString();
    }

    // 读取指定文件获取当前app的cpu时间
    private static long getCpuTimeForPid(int pid) {
        // Four slots, one for each PROC_OUT_LONG entry in PROCESS_STATS_FORMAT.
        long[] cpuData = new long[4];
        String path = "/proc/" + pid + "/stat";
        try {
            Class processClass = Class.forName("android.os.Process");
            Method method = processClass.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            // readProcFile is static, so Method.invoke ignores the receiver instance; the null
            // arrays mean no string or float outputs are requested.
            Object returnVal = method.invoke(processClass.newInstance(), path, PROCESS_STATS_FORMAT, null, cpuData, null);

            // 读取成功
            if ((Boolean) returnVal) {
                // utime plus stime, e.g. 120 + 30 = 150 ticks; a false return or an exception
                // yields 0.
                return (cpuData[PROCESS_STAT_UTIME] + cpuData[PROCESS_STAT_STIME]);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return 0;
    }

    // 读取指定文件获取当前系统的cpu时间
    private static long getCpuTotalTime() {
        // Seven slots for the seven PROC_OUT_LONG entries that follow the combined label field of
        // the first /proc/stat line.
        long[] cpuData = new long[7];
        String path = "/proc/stat";
        try {
            Class processClass = Class.forName("android.os.Process");
            processClass.getMethods();
            Method method = processClass.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            Object returnVal = method.invoke(processClass.newInstance(), path, SYSTEM_CPU_FORMAT, null, cpuData, null);

            // 读取成功
            if ((Boolean) returnVal) {
                // Slots 0 and 1 are merged as user time, and the total covers all seven slots,
                // e.g. 100+5+50+800+10+2+3 = 970.
                long user = cpuData[0] + cpuData[1];
                long system = cpuData[2];
                long idle = cpuData[3];
                long ioWait = cpuData[4];
                long irq = cpuData[5];
                long softIrq = cpuData[6];
                return user + system + idle + ioWait + irq + softIrq;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取厂商名（手机品牌）
     */
    public static String getDeviceBrand() {
        // URL-encoding turns spaces into '+', e.g. "Brand X" becomes "Brand+X"; null is returned
        // if encoding throws.
        String deviceBrand = null;
        try {
            deviceBrand = URLEncoder.encode(android.os.Build.BRAND, "UTF-8");
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return deviceBrand;
    }

    /**
     * 获取机型（手机型号）
     */
    public static String getDeviceModel() {
        // Same encoding and null fallback as getDeviceBrand, applied to the model string.
        String deviceModel = null;
        try {
            deviceModel = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return deviceModel;
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        // Same encoding and null fallback as getDeviceBrand, applied to the release string.
        String systemVersion = null;
        try {
            systemVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return systemVersion;
    }

    /**
     * 拼凑设备信息
     */
    public static String getDeviceAssembleInfo() {
        String deviceAssembleInfo = null;
        try {
            // Joins the three encoded values with spaces, e.g. "Android 12 Brand+X Model+A"; a
            // null getter result appears as the text "null".
            deviceAssembleInfo = "Android " + getSystemVersion() + " "
                    + getDeviceBrand() + " " + getDeviceModel();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return deviceAssembleInfo;
    }

}
