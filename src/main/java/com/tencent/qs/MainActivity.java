/*
 * Hosts a Unity game as its Android activity and supplies the platform services that game code
 * calls into. A static block loads native libraries when the class loads. It tries a plugin loader
 * found by reflection first and falls back to System.loadLibrary. onCreate goes fullscreen on
 * Android O and later before the superclass builds the window. It then records total RAM, starts a
 * one-second memory sampler, sets up notch support and a screenshot listener, and registers
 * lifecycle observers. Each later lifecycle callback is passed to the same GCloudAppLifecycle
 * instance after the superclass call. The other public methods return memory, storage, device,
 * notch, clipboard and brightness data as ints or strings, mostly falling back to 0 or an empty
 * string.
 */
package com.tencent.qs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.kgvmp.notch.NotchManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Request code for GCloudSDKRequestDynamicPermissions. It differs from
     * REQUEST_EXTERNAL_STORAGE (1), so results forwarded from onRequestPermissionsResult can tell
     * the two requests apart.
     */
    private final int PermissionRequestCode = 100;
    //设置屏幕亮度
    public final static int MSG_SET_BRIGHTNESS = 1;
    /**
     * Application context assigned in onCreate. The static memory methods read it, so they fail
     * with a NullPointerException if run before onCreate has set it.
     */
    private static Context m_Context = null;
    /**
     * System brightness mode (manual or automatic) as read once in onCreate.
     */
    int m_BrightnessMode = 0;
    /**
     * Safe display area and cutout rectangles, filled only by the insets listener that initNotch
     * installs. They stay null until insets arrive on a device that NotchManager reports as
     * notched, and then the getters return an empty string.
     */
    Rect m_safeRect = null;
    List<Rect> m_rects = null;
    /**
     * Runs once at class load, before any instance exists, so the libraries are present before
     * onCreate or the SDK calls that follow. They load one by one in the listed order.
     */
    static
    {
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("gcloud");

        loadPluginByReflection("MSDKCore");
        loadPluginByReflection("MSDKUnityAdapter");
        loadPluginByReflection("HttpDnsPlugin");
        loadPluginByReflection("GVoice");
        loadPluginByReflection("GPM");
        loadPluginByReflection("TGPALib");
        loadPluginByReflection("tersafe");
    }



    /**
     * Loads a native library by short name. Any Exception from finding or invoking
     * PluginUtils.loadLibrary (for example, the class is absent) is printed and the plain
     * System.loadLibrary path is tried instead.
     */
    public static void loadPluginByReflection(String soName) {
        try {
            Class<?> plugClz = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            Method loadLibMethod = plugClz.getDeclaredMethod("loadLibrary", String.class);
            loadLibMethod.invoke(plugClz, soName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.loadLibrary(soName);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * This timer samples process memory: once right away, then every
     * 1000 ms on the timer's own thread.
     */
    Timer    memoryTimer     = new Timer();
    /**
     * Runs on the Timer's own background thread, not the UI thread. It refreshes total PSS first
     * and then the per-category breakdown, so the static getters always return the most recent
     * sample.
     */
    TimerTask memorySampleTask   = new TimerTask() {
        @Override
        public void run() {
            MainActivity.m_TotalPss = getPssMemorySize();
            readMemoryInfos();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because requestWindowFeature inside setFullScreen must be
        // called before the window's content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFullScreen();
        }
        super.onCreate(savedInstanceState);
        m_Context = this.getApplicationContext();
        // Total device RAM is read once here. Only the per-process figures are resampled by the
        // timer.
        TotalMemoryProc();
        // Must follow the m_Context assignment above, since the first run has no delay and reads
        // m_Context immediately.
        memoryTimer.schedule(memorySampleTask, 0, 1000);

        Log.i("QsMainActivity", "QsMainActivity onCreate");

        //init notch
        NotchManager.getInstance().createNotchSupport(MainActivity.m_Context);
        m_BrightnessMode = getScreenBrightnessMode();


        // Observers are registered by class name before onCreate is forwarded below, so they
        // receive onCreate and every later forwarded callback.
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.tdm.gcloud.lifecycle.PluginReportLifecycle");
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);
        // Each detected screenshot's file path is sent to the Unity object "StartScript" through
        // its "OnScreenShot" method.
        ScreenShotListenManager manager = ScreenShotListenManager.newInstance(MainActivity.m_Context);
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener()
                {
                    @Override
                    public void onShot(String imagePath) {
                        UnityPlayer.UnitySendMessage("StartScript", "OnScreenShot", imagePath);
                    }
                }
        );
        manager.startListen();
    }

    @Override
    public void onStart() {
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancelled before teardown so no sample runs against a destroyed activity. A cancelled
        // Timer cannot be reused, but each new activity instance builds its own at construction.
        memoryTimer.cancel();
        super.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requests all three PERMISSIONS_STORAGE entries under code 1 when either write storage or
     * phone state is missing. Read storage is requested too, but it is not part of the check.
     */
    public void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission_WriteExternal = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        int permission_ReadPhoneState = ActivityCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE");
        if (permission_WriteExternal != PackageManager.PERMISSION_GRANTED || permission_ReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Asks only for permissions that are non-null and not yet granted, and does nothing on a null
     * activity or list or when everything is granted. For example, if storage is granted but
     * READ_PHONE_STATE is not, only READ_PHONE_STATE is requested.
     */
    private void RequestPermission(Activity activity, List<String> requestPermission,
                                   int permissionCode) {
        if (activity == null || requestPermission == null) {
            return;
        }
        List<String> permissions = new ArrayList<String>();
        String tempPermission = null;
        for (int i = 0; i < requestPermission.size(); i++) {
            tempPermission = requestPermission.get(i);
            if (tempPermission != null &&
                    ContextCompat.checkSelfPermission(activity.getApplicationContext(), tempPermission)
                            != PackageManager.PERMISSION_GRANTED) {
                permissions.add(tempPermission);
            }
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    permissions.toArray(new String[permissions.size()]), permissionCode);
        }
    }

    /**
     * Builds the SDK's four runtime permissions and requests whichever are still missing under
     * PermissionRequestCode (100).
     */
    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.MODIFY_AUDIO_SETTINGS");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_PHONE_STATE");
        RequestPermission(this, permissions, PermissionRequestCode);
    }

    /**
     * Public entry point that triggers the dynamic permission request above.
     */
    public void RequestPermissions()
    {
        GCloudSDKRequestDynamicPermissions();
    }

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    // Storage Permissions variables
    private static String[] PERMISSIONS_STORAGE = {
            //persmission list to request
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };


    /**
     * Latest memory sample in KB, written by the timer thread and read by the static getters. All
     * values are 0 until the first sample, and the breakdown fields stay 0 below Android M.
     */
    public static int m_TotalPss = 0;
    public static int m_Native = 0;
    public static int m_Graphics = 0;
    public static int m_Unknown = 0;
    public static int m_Java = 0;
    public static int m_Code = 0;
    public static int m_Stack = 0;
    public static int m_System = 0;
    public static int m_TotalMemory = 0;
    /**
     * Converts ActivityManager's total RAM from bytes to KB. For example, 8 GiB is 8589934592
     * bytes, which gives 8388608.
     */
    void TotalMemoryProc() {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        m_TotalMemory = (int) (outInfo.totalMem/1024);
    }


    /**
     * Measures free space on the internal data partition, not external storage, and returns it in
     * whole MiB by integer division. For example, 1610612736 bytes gives 1536. Any Throwable gives
     * 0, so 0 can mean either a full disk or a failed query.
     */
    public long getSDCardAvailSize() {
        try{
            File dataDir = Environment.getDataDirectory();
            String filePath  = dataDir.getPath();
            StatFs statFs = new StatFs(filePath);
            long availableBytes      = statFs.getAvailableBytes();
            return (availableBytes) / (1024*1024);
        }
        catch (Throwable t)
        {
            return 0;
        }
    }

    /**
     * Returns the PSS value last stored by the timer task, not a fresh reading.
     */
    public static int getTotalPss()
    {
        return m_TotalPss;
    }
    public static int getNative()
    {
        return m_Native;
    }
    public static int getGraphics()
    {
        return m_Graphics;
    }
    public static int getUnknown()
    {
        return m_Unknown;
    }
    public static int getJava()
    {
        return m_Java;
    }
    public static int getCode()
    {
        return m_Code;
    }
    public static int getStack()
    {
        return m_Stack;
    }
    public static int getSystem()
    {
        return m_System;
    }
    /**
     * Queries ActivityManager for this process's own pid and returns its total PSS. It returns 0
     * when the result array is null or empty.
     */
    public static int getPssMemorySize(){
        ActivityManager activityManager = (ActivityManager) m_Context
                .getSystemService(m_Context.ACTIVITY_SERVICE);
        int myPid = android.os.Process.myPid();
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[] { myPid });
        if (memoryInfo != null && memoryInfo.length > 0) {
            return memoryInfo[0].getTotalPss(); //KB
        }
        return 0;
    }

    /**
     * Prefers the ActivityManager result for this pid and falls back to Debug.getMemoryInfo for
     * the current process. Per-category summary stats exist only from Android M, so on older
     * versions the fields keep their previous values.
     */
    public static void readMemoryInfos() {

        ActivityManager activityManager = (ActivityManager) m_Context
                .getSystemService(m_Context.ACTIVITY_SERVICE);
        int myPid = android.os.Process.myPid();
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[] { myPid });
        Debug.MemoryInfo info;
        if (memoryInfo != null && memoryInfo.length > 0) {
            info = memoryInfo[0];
        }
        else
        {
            info = new Debug.MemoryInfo();
            Debug.getMemoryInfo(info);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getMemoryStat returns each figure as a decimal string of KB, which is parsed here
            // into the static field.
            m_Native = Integer.valueOf(info.getMemoryStat("summary.native-heap"));
            m_Graphics = Integer.valueOf(info.getMemoryStat("summary.graphics"));
            m_Unknown = Integer.valueOf(info.getMemoryStat("summary.private-other"));
            m_Java = Integer.valueOf(info.getMemoryStat("summary.java-heap"));
            m_Code = Integer.valueOf(info.getMemoryStat("summary.code"));
            m_Stack = Integer.valueOf(info.getMemoryStat("summary.stack"));
            m_System = Integer.valueOf(info.getMemoryStat("summary.system"));
        }

    }
    public static int getTotalMemory()
    {
        return m_TotalMemory;
    }
    /**
     * Hides the title, status bar and navigation bar, adding to any existing UI visibility flags.
     * From Android P on, it also lets the layout extend into a cutout on the screen's short edges.
     */
    private void setFullScreen(){
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams
                .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//全屏状态
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }
    /**
     * The launch intent is held by AlarmManager outside this process, so it still fires about 100
     * ms later after the process kills itself. RTC uses wall-clock time and does not wake the
     * device.
     */
    public void qsDoRestart() {
        PendingIntent restartIntent = PendingIntent.getActivity(
                this, 0,
                this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()), 0);
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 0.1秒钟后重启应用
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Finishes the activity and then kills the whole process, so nothing runs after onDestroy.
     */
    public void qsDoQuitApp(){
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Drops the last path segment of the files directory to get the app's data root. For example,
     * "/data/user/0/pkg/files" becomes "/data/user/0/pkg".
     */
    public String qsGetAppDataPath() {
        String androidDataPath = m_Context.getFilesDir().getAbsolutePath();
        return androidDataPath.substring(0,androidDataPath.lastIndexOf('/'));
    }
    /**
     * The SIM operator is the MCC+MNC code string. A null value is turned into an empty string.
     */
    public String getSIMOpertator() {
        String simOperator =((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if(simOperator != null)
            return simOperator;
        else
            return "";
    }
    /**
     * Attaches a key/value pair to Bugly crash reports, using the application context.
     */
    public void buglyPutUserData( String key, String value) {
        CrashReport.putUserData(m_Context, key, value);
    }
    /**
     * Returns the whole first line of /proc/cpuinfo that contains "hardware" in any case, such as
     * "Hardware : X". It returns an empty string if no line matches or reading fails. Only
     * cpuInfo[0] is returned.
     */
    public String GetCPUName()
    {
        try
        {
            String[] cpuInfo = { "", ""};
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String line = reader.readLine();
            while (line != null)
            {
                if(line.toLowerCase().indexOf("hardware") != -1)
                {
                    cpuInfo[0] = line;
                    break;
                }
                line = reader.readLine();
            }
            cpuInfo[1] = Build.HARDWARE;
            reader.close();
            return cpuInfo[0];
        }
        catch (Exception e)
        {
            return "";
        }
    }
    /**
     * Has effect only on Android O and later. It must be called before getNotchSize or
     * getSafeDisplay can return data, because the listener fills m_rects and m_safeRect on each
     * insets dispatch.
     */
    public void initNotch()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window mWindow = getWindow();

            View decorView = mWindow.getDecorView().findViewById(android.R.id.content);
            decorView.getRootView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (NotchManager.getInstance().hasNotchSupport(m_Context, insets)) {
                        m_rects = NotchManager.getInstance().getNotchSize(m_Context, insets);
                        m_safeRect = NotchManager.getInstance().getSafeDisplay(m_Context, insets);
                    }
                    // The insets are returned unchanged so the normal dispatch to views still
                    // applies.
                    return insets;
                }
            });
        }
    }
    /**
     * Writes each cutout as "left,top,right,bottom|", with a trailing bar after every rect. For
     * example, one rect (0,0,100,80) gives "0,0,100,80|".
     */
    public String getNotchSize() {
        String notchSize = "";
        if (m_rects != null) {
            for (int i = 0; i < m_rects.size(); i++) {
                notchSize += m_rects.get(i).left + ",";
                notchSize += m_rects.get(i).top + ",";
                notchSize += m_rects.get(i).right + ",";
                notchSize += m_rects.get(i).bottom + "|";
            }
        }
        return notchSize;
    }
    /**
     * Same four-number layout as getNotchSize, but for the single safe rect and with no trailing
     * separator.
     */
    public String getSafeDisplay() {
        String notchSize = "";
        if (m_safeRect != null) {
            notchSize += m_safeRect.left + ",";
            notchSize += m_safeRect.top + ",";
            notchSize += m_safeRect.right + ",";
            notchSize += m_safeRect.bottom;
        }
        return notchSize;
    }
    /**
     * Does nothing if the clipboard service is unavailable. Otherwise it replaces the primary clip
     * with plain text.
     */
    public void setClipboard(String data)
    {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard == null) return;
        ClipData clip = ClipData.newPlainText("Label", data);
        clipboard.setPrimaryClip(clip);
    }
    /**
     * Only the first item of the primary clip is read. It returns an empty string when there is no
     * service, no clip, or no items.
     */
    public String getClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return "";
        ClipData clip = clipboard.getPrimaryClip();
        if(clip != null && clip.getItemCount() > 0) {
            // non-text clips (e.g. URIs or intents) carry no text
            CharSequence text = clip.getItemAt(0).getText();
            return text != null ? text.toString() : "";
        }
        else
            return "";
    }

    /**
     * Takes brightness on a 0–255 scale. Zero and negatives are raised to 1 so the window is never
     * set fully dark, and the value is divided by 255. For example, 128 becomes about 0.502.
     */
    public void setAppBrightness( int newSysBrightness) {
        Window window = getWindow();
        //获取Window的布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        if (newSysBrightness == -1){
            //跟随系统
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }else{
            newSysBrightness = newSysBrightness <= 0 ? 1 :newSysBrightness;
            lp.screenBrightness = Float.valueOf(newSysBrightness) / 255;
        }
        //设置Window的布局参数
        window.setAttributes(lp);
    }
    /**
     * Inverse of setAppBrightness, truncated to an int. For example, 0.5 gives 127. When following
     * the system (override -1), this returns -255.
     */
    public int getAppBrightness() {
        Window window = getWindow();
        //获取Window的布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        return (int) (lp.screenBrightness * 255);
    }
    //获得当前亮度
    public int getBrightness() {
        // 50 is returned when the system setting is missing or the read throws.
        int value = 50;
        try {
            value = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    // 设置当前屏幕亮度
    private void setScreenBrightness(int value) {
        try {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 设置当前屏幕亮度的模式
    private void setScreenBrightnessMode(int value) {
        try {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 获取当前屏幕亮度的模式
    private int getScreenBrightnessMode() {
        // Manual mode is assumed if the setting cannot be read.
        int screenMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
            screenMode = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenMode;
    }
    /**
     * The increment here and the "- 1" below cancel out, so the system brightness is set to the
     * value passed in. It does nothing below Android M. Without WRITE_SETTINGS it only opens the
     * grant screen for this package, and the caller must call again after the user allows it.
     */
    public void changeAppBrightness(int sysBri) {
        sysBri += 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查设置权限
            if (!Settings.System.canWrite(this)) {
                /*加权限 <uses-permission android:name="android.permission.WRITE_SETTINGS" />
                 * android6.0后不是通过一般的permission设置的权限
                 * 需要在设置中设置
                 */
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                Uri uri = Uri.parse("package:" + this.getPackageName());
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{

                /*
                 * 先将系统的亮度模式改为手动调节
                 * 在Androidmanifest.xml中设置权限
                 * WRITE_SETTINGS
                 * 否则出现securityException
                 */
                setScreenBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                //更改系统亮度UI值
                setScreenBrightness(sysBri - 1);
            }
        }
    }
    /**
     * Returns 1 only on Android M and later when WRITE_SETTINGS is granted. Returns 0 otherwise.
     */
    public int canChangeAppBrightness() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Settings.System.canWrite(this))
                return 1;
            else
                return 0;
        }
        else
            return 0;
    }

    /**
     * The title keeps the leading slash. For example, "/a/b/shot.png" gives "/shot.png".
     * insertImage copies the file into the shared image store. Only FileNotFoundException is
     * caught.
     */
    public void saveImageToGallery(String imageUrl) {
        try {
            String fileName = imageUrl.substring(imageUrl.lastIndexOf('/'),imageUrl.length());
            MediaStore.Images.Media.insertImage(MainActivity.this.getApplicationContext().getContentResolver(), imageUrl, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Created when the activity is constructed, so it runs on the main thread. Other threads can
     * post MSG_SET_BRIGHTNESS with the level in arg1 to change window attributes on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_BRIGHTNESS: {
                    setAppBrightness(msg.arg1);
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Returns an empty string on Android 10 and later, without READ_PHONE_STATE, without a
     * telephony service, or when the call throws. getImei is used from O and getDeviceId below it.
     */
    public String GetIMEICode() {
        try {
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            {
                TelephonyManager telephonyManager = (TelephonyManager) this
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (ContextCompat.checkSelfPermission(this,
                            "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            return telephonyManager.getImei();
                        else
                        {
                            return telephonyManager.getDeviceId();
                        }
                    else
                        return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Same checks and result as GetIMEICode.
     */
    public String GetIMEICode1() {
        try {
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            {
                TelephonyManager telephonyManager = (TelephonyManager) this
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (ContextCompat.checkSelfPermission(this,
                            "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            return telephonyManager.getImei();
                        else
                            return telephonyManager.getDeviceId();
                    else
                        return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * From Android P, keeps the window out of the cutout area. This reverses the SHORT_EDGES mode
     * set by setFullScreen.
     */
    public void setNotFullScreenDynam() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);

        }
    }
    /**
     * Restores the short-edge cutout mode that setFullScreen applies at startup.
     */
    public void setFullScreenDynam() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

        }
    }
    /**
     * Reports multi-window mode as 1 or 0 for callers that take ints.
     */
    public int isInMultiWindowModeCS() {
        if (isInMultiWindowMode())
            return 1;
        else
            return 0;
    }
}
