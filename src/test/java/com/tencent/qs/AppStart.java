package com.tencent.qs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README: mvn -q test -Pstart): launches the manifest's launcher activity under
 * Robolectric as Android does and prints what the game would see.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        MediaStoreProvider.install();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        System.out.println("== launching " + launcher.getName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/Screenshots/Screenshot_start.png");
        shot.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        shadowOf(Looper.getMainLooper()).idle();
        activity.setClipboard("copied by the game");

        System.out.println("== what the game reads");
        System.out.println("total memory (KB): " + MainActivity.getTotalMemory());
        System.out.println("total PSS (KB): " + MainActivity.getTotalPss() + ", native " + MainActivity.getNative()
                + ", java " + MainActivity.getJava() + ", graphics " + MainActivity.getGraphics());
        System.out.println("free data storage (MB): " + activity.getSDCardAvailSize());
        System.out.println("CPU: '" + activity.GetCPUName() + "', SIM operator: '" + activity.getSIMOpertator()
                + "', IMEI: '" + activity.GetIMEICode() + "'");
        System.out.println("app data path: " + activity.qsGetAppDataPath());
        System.out.println("multi-window: " + activity.isInMultiWindowModeCS());
        System.out.println("clipboard: " + activity.getClipboard());
        System.out.println("brightness: app " + activity.getAppBrightness() + ", system " + activity.getBrightness()
                + ", can change " + activity.canChangeAppBrightness());
        System.out.println("== what reached Unity");
        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println(message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }
}
