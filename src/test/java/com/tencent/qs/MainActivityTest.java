/*
 * Checks MainActivity's launch setup and the methods the game calls on it, each against
 * Robolectric shadows prepared first. UnityPlayer.sentMessages and
 * GCloudAppLifecycleListener.calls are static recorders, so setUp empties them before every test.
 * Most tests launch through launch(), which runs create, start and resume. Tests that need a media
 * store install MediaStoreProvider before launching, so the activity sees it from the start.
 */
package com.tencent.qs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.GCloudAppLifecycleListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without clearing, messages from earlier tests in the same run would break the index and
        // size checks.
        UnityPlayer.sentMessages.clear();
        GCloudAppLifecycleListener.calls.clear();
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchGoesFullScreenForwardsLifecycleAndReportsScreenshots() {
        // The provider is installed before setup so that the activity's launch already sees it.
        MediaStoreProvider media = MediaStoreProvider.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        Window window = activity.getWindow();
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                window.getAttributes().layoutInDisplayCutoutMode);
        assertEquals(activity, UnityPlayer.currentActivity);
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), GCloudAppLifecycleListener.calls);
        controller.pause().stop();
        // Index 4 is the fifth call: the three above, then one more from pause, then onStop.
        assertEquals("onStop", GCloudAppLifecycleListener.calls.get(4));

        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/Screenshots/Screenshot_1.png");
        shot.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        shadowOf(Looper.getMainLooper()).idle();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/DCIM/Camera/IMG_2.jpg");
        photo.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Both inserts are stored, but only the Screenshots path reaches Unity as OnScreenShot.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, UnityPlayer.sentMessages.size());
        assertEquals(Arrays.asList("StartScript", "OnScreenShot", "/sdcard/Pictures/Screenshots/Screenshot_1.png"),
                Arrays.asList(UnityPlayer.sentMessages.get(0)));
        assertEquals(2, media.rows.size());
    }

    @Test
    public void memoryAndStorageFigures() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 8589934592 bytes is 8 GiB, and getTotalMemory reads back 8388608, which is that figure
        // divided by 1024.
        info.totalMem = 8589934592L;
        shadowOf(am).setMemoryInfo(info);
        // Block count, free blocks and available blocks. With the shadow's 4096-byte blocks,
        // 786432 available blocks is 3221225472 bytes, which reads back as 3072, the available
        // space in MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 800000, 786432);

        MainActivity activity = launch();

        assertEquals(8388608, MainActivity.getTotalMemory());
        assertEquals(3072, activity.getSDCardAvailSize());
        // Every PSS figure reads zero in this environment, both before and after readMemoryInfos,
        // so only their sum is checked.
        assertEquals(0, MainActivity.getPssMemorySize());
        MainActivity.readMemoryInfos();
        assertEquals(0, MainActivity.getTotalPss() + MainActivity.getNative() + MainActivity.getJava()
                + MainActivity.getGraphics() + MainActivity.getCode() + MainActivity.getStack()
                + MainActivity.getSystem() + MainActivity.getUnknown());
    }

    @Test
    public void deviceInfo() {
        MainActivity activity = launch();
        String cpu = activity.GetCPUName();
        // The CPU name comes from the host environment, so either empty or a "hardware" line is
        // accepted.
        assertTrue(cpu.isEmpty() || cpu.toLowerCase().contains("hardware"));

        assertEquals("", activity.getSIMOpertator());
        // The operator is read on each call, so setting it after launch is seen at once.
        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setSimOperator("46000");
        assertEquals("46000", activity.getSIMOpertator());

        // Android 15 is above P: no IMEI either way.
        assertEquals("", activity.GetIMEICode());
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        assertEquals("", activity.GetIMEICode());
        assertEquals("", activity.GetIMEICode1());

        // The app data path is the parent of the files directory.
        assertEquals(app.getFilesDir().getParent(), activity.qsGetAppDataPath());
        assertEquals(0, activity.isInMultiWindowModeCS());
    }

    @Test
    public void clipboard() {
        MainActivity activity = launch();
        assertEquals("", activity.getClipboard());
        activity.setClipboard("room 42");
        assertEquals("room 42", activity.getClipboard());
    }

    @Test
    public void brightness() {
        MainActivity activity = launch();
        activity.setAppBrightness(128);
        assertEquals(128, activity.getAppBrightness());
        activity.setAppBrightness(0);
        // The mapping is not one-to-one at the edges: 0 reads back as 1, and -1 reads back as
        // -255.
        assertEquals(1, activity.getAppBrightness());
        activity.setAppBrightness(-1);
        assertEquals(-255, activity.getAppBrightness());

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With write-settings denied, canChangeAppBrightness returns 0. changeAppBrightness then
        // opens the system's write-settings screen for this package instead of changing the value.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        assertEquals(0, activity.canChangeAppBrightness());
        activity.changeAppBrightness(200);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:com.tencent.qs", asked.getDataString());
        assertEquals(50, activity.getBrightness());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        assertEquals(1, activity.canChangeAppBrightness());
        // Once allowed, the system brightness becomes 200 and the brightness mode is switched to
        // manual.
        activity.changeAppBrightness(200);
        assertEquals(200, activity.getBrightness());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void notch() {
        MainActivity activity = launch();
        activity.initNotch();
        assertEquals("", activity.getNotchSize());

        View root = activity.getWindow().getDecorView().getRootView();
        // Insets without a cutout leave the safe display string empty.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals("", activity.getSafeDisplay());

        Rect notch = new Rect(500, 0, 700, 80);
        // A 200-by-80 notch at the top edge with a top inset of 80.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, notch, null, null);
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        // Each cutout rectangle is written as "left,top,right,bottom" followed by "|". The safe
        // area starts 80 pixels down and keeps the full display width and height.
        assertEquals("500,0,700,80|", activity.getNotchSize());
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals("0,80," + w + "," + h, activity.getSafeDisplay());

        // These calls toggle the cutout mode between NEVER and SHORT_EDGES on the live window.
        activity.setNotFullScreenDynam();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        activity.setFullScreenDynam();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void permissionsAskOnlyForWhatIsMissing() {
        MainActivity activity = launch();
        // With nothing granted, three permissions are requested under code 1.
        activity.verifyStoragePermissions(activity);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.MODIFY_AUDIO_SETTINGS");
        // Once three of the permissions are granted, only the missing read permission is
        // requested, under code 100.
        activity.RequestPermissions();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        activity.verifyStoragePermissions(activity);
        // The last request still has code 100, so this second verifyStoragePermissions requested
        // nothing new.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    @Config(shadows = FileImageDecoderShadow.class)
    public void galleryBuglyRestartAndQuit() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        MainActivity activity = launch();

        for (String name : new String[] {"shot.png", "shot.jpg"}) {
            File image = new File(app.getCacheDir(), name);
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB),
                    name.substring(5), image);
            activity.saveImageToGallery(image.getPath());
            ContentValues row = media.rows.get(media.rows.size() - 1);
            // The stored display name keeps a leading slash.
            assertEquals("/" + name, row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            // IS_PENDING is back to 0 once the write has finished.
            assertEquals(0, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
            // Reading the stored file back proves the 4x3 image was actually written, not just
            // recorded as a row.
            java.awt.image.BufferedImage saved = javax.imageio.ImageIO.read(new File(row.getAsString(MediaStore.MediaColumns.DATA)));
            assertEquals(4, saved.getWidth());
            assertEquals(3, saved.getHeight());
        }

        activity.buglyPutUserData("role", "mage");
        assertEquals("mage", CrashReport.userData.get("role"));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Restart schedules an RTC alarm and finishes the current activity.
        activity.qsDoRestart();
        assertEquals(AlarmManager.RTC, shadowOf(alarms).peekNextScheduledAlarm().getType());
        assertTrue(activity.isFinishing());

        // A new activity is needed because the first one is already finishing.
        MainActivity other = launch();
        other.qsDoQuitApp();
        assertTrue(other.isFinishing());
    }
}
