/*
 * startListen registers one observer on the internal image table and one on the external one, and
 * both deliver changes on the main thread. On each change the newest row by date added is queried,
 * and its path goes to the listener if isScreenShot accepts it and it differs from the last path
 * reported, so repeated notifications for the same image report it only once. Query failures are
 * printed and dropped.
 */
package com.tencent.qs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images. When the newest image was added within the last few
 * seconds and its path looks like a screenshot, the path is handed to the listener once.
 */
public class ScreenShotListenManager {
    /**
     * Each keyword is matched as a substring of the lowercased path, so a file in a "Screenshots"
     * folder matches "screenshot".
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"
    };
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED
    };
    /** An image added longer ago than this (seconds) is not a new screenshot. */
    private static final long MAX_AGE_SECONDS = 10;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    /**
     * Compared with every accepted path, so the same image is never reported twice in a row.
     */
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Observers post to the main looper, so handleMediaChange and its query run on the main
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    private void handleMediaChange(Uri uri) {
        Cursor cursor = null;
        try {
            // Sorting newest first makes moveToFirst land on the image added most recently.
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // Both tests must pass: a path equal to the last one reported is dropped even if it is
            // recent.
            if (isScreenShot(path, dateAdded) && !path.equals(lastPath)) {
                lastPath = path;
                if (listener != null) {
                    listener.onShot(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isScreenShot(String path, long dateAdded) {
        // DATE_ADDED is in seconds, so the clock is divided by 1000 to match, and the absolute
        // difference also rejects dates more than 10 seconds ahead. With now at 1000, an image
        // added at 995 passes; one added at 985 is 15 seconds old and fails.
        if (path == null || Math.abs(System.currentTimeMillis() / 1000 - dateAdded) > MAX_AGE_SECONDS) {
            return false;
        }
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri uri;

        MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every notification queries the whole table this observer watches again; which row
            // changed is not used.
            handleMediaChange(uri);
        }
    }
}
