/*
 * Stand-in for GCloud's lifecycle hub (part of the GCloud SDK, not rebuilt here): it loads
 * observers by class name and forwards each activity lifecycle call to those that could be loaded.
 */
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GCloudAppLifecycle {
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    /** What an observer named in addObserverByName implements. */
    public interface Observer {
        void onCreate(Activity activity, Bundle savedInstanceState);
        void onStart();
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
        void onRestart();
        void onNewIntent(Intent intent);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private final List<Observer> observers = new ArrayList<Observer>();

    public void addObserverByName(String className) {
        try {
            for (Observer o : observers) {
                if (o.getClass().getName().equals(className)) return;
            }
            Object observer = Class.forName(className).newInstance();
            if (observer instanceof Observer) {
                observers.add((Observer) observer);
            }
        } catch (Exception e) {
            Log.i("GCloudAppLifecycle", "no observer " + className);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (Observer o : observers) o.onCreate(activity, savedInstanceState);
    }

    public void onStart() {
        for (Observer o : observers) o.onStart();
    }

    public void onResume() {
        for (Observer o : observers) o.onResume();
    }

    public void onPause() {
        for (Observer o : observers) o.onPause();
    }

    public void onStop() {
        for (Observer o : observers) o.onStop();
    }

    public void onDestroy() {
        for (Observer o : observers) o.onDestroy();
    }

    public void onRestart() {
        for (Observer o : observers) o.onRestart();
    }

    public void onNewIntent(Intent intent) {
        for (Observer o : observers) o.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Observer o : observers) o.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Observer o : observers) o.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
