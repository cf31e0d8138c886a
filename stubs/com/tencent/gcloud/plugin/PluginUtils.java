/*
 * Stand-in for GCloud's native library loader (part of the GCloud SDK, not rebuilt here). The
 * game's native libraries are not part of this project: a library that is not on
 * java.library.path is noted and skipped instead of failing the caller.
 */
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            Log.i("PluginUtils", "native library " + name + " is not present");
        }
    }
}
