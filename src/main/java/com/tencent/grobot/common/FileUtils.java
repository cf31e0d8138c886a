/*
 * Writes a bitmap into the public DCIM/Camera directory, creating the directory if needed, and
 * then broadcasts a media-scan intent so the gallery indexes the file. Any failure along the way
 * returns false.
 */
package com.tencent.grobot.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures to the camera folder and tells the media scanner.
 */
public class FileUtils {

    public static boolean saveBitmapToCamera(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        if (context == null || bitmap == null) {
            return false;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the maximum, and PNG ignores it; a false return from compress means
            // nothing usable was written.
            if (!bitmap.compress(format, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The scan broadcast is sent only after try-with-resources has closed the stream, so the
        // scanner reads a complete file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
