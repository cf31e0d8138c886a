/*
 * Records the lifecycle calls forwarded to it: each method appends its own name to one shared
 * list, which tests read to check which calls arrived and in what order.
 */
package com.tencent.gcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;

import java.util.ArrayList;
import java.util.List;

/** The GCloud observer that MainActivity adds by name: records the calls it is forwarded. */
public class GCloudAppLifecycleListener implements GCloudAppLifecycle.Observer {
    /**
     * The list is static, so every instance writes to it. Nothing here clears it, so entries pile
     * up until a test clears it.
     */
    public static final List<String> calls = new ArrayList<String>();

    public void onCreate(Activity activity, Bundle savedInstanceState) { calls.add("onCreate"); }
    public void onStart() { calls.add("onStart"); }
    public void onResume() { calls.add("onResume"); }
    public void onPause() { calls.add("onPause"); }
    public void onStop() { calls.add("onStop"); }
    public void onDestroy() { calls.add("onDestroy"); }
    public void onRestart() { calls.add("onRestart"); }
    public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult");
    }
}
