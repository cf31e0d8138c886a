/*
 * Gives the config service and the mini-program activity a shared query builder, a JSON store of
 * per-appid package records, and a package loader. The store is one file read whole and rewritten
 * whole. The static synchronized methods serialize a read-modify-write within one process, and a
 * getter nested inside a setter re-enters the same class lock. downloadMiniProgramZip unzips into
 * the folder from getMiniProgramDir and then merges version and time into the store. parseConfig
 * later reads config.json from that same folder.
 */
package com.tencent.slugsdk.minprogram;

import android.content.Context;

import com.tencent.slugsdk.util.SlugDevice;
import com.tencent.slugsdk.util.SlugException;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNetWork;
import com.tencent.slugsdk.util.SlugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Helpers shared by the config service and the mini-program activity: request parameters, the
 * store of cached packages ({appid: {version, count, time}} in an app file both processes read),
 * a package's config and the download of a package zip.
 */
public class MinProgramUtil {
    private static final String TAG = "MinProgramUtil";
    private static final String INFO_FILE = "slugsdk_miniprogram.json";
    private static final String PACKAGE_CONFIG = "config.json";

    /**
     * Appends the device, network and login parameters to params and returns the whole query.
     */
    public static String getRequestParams(Context context, String appid, StringBuilder params) {
        try {
            params.append("os=android");
            // Device and network values are URL-encoded as UTF-8; the package name is appended as
            // is.
            params.append("&device=").append(URLEncoder.encode(SlugDevice.getDeviceAssembleInfo(), "UTF-8"));
            params.append("&network=").append(URLEncoder.encode(SlugNetWork.getNetworkType(context), "UTF-8"));
            params.append("&package=").append(context.getPackageName());
            // The t value is Unix time in seconds.
            params.append("&t=").append(System.currentTimeMillis() / 1000L);
            // The login info is appended raw after an ampersand, so it must already be a
            // ready-made query fragment.
            if (SlugUtil.strNotEmpty(MinProgramConfig.msdkLoginInfo)) {
                params.append("&").append(MinProgramConfig.msdkLoginInfo);
            }
        } catch (Exception e) {
            // On any failure the partly built query is still returned, holding whatever was
            // appended before the throw.
            SlugLog.e(TAG, e);
        }
        return params.toString();
    }

    public static synchronized JSONObject getLocalMiniProgramInfo(Context context) {
        // This returns null both when the file is absent and when its text does not parse as JSON.
        String saved = SlugUtil.readLocalFile(context, INFO_FILE);
        try {
            return saved == null ? null : new JSONObject(saved);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return null;
        }
    }

    /** One field of one package, or null when it is not stored. */
    public static String getLocalMiniProgramInfo(Context context, String appid, String field) {
        JSONObject all = getLocalMiniProgramInfo(context);
        JSONObject app = all == null ? null : all.optJSONObject(appid);
        // The has() check keeps an absent field as null rather than the empty string optString
        // would give.
        return app == null || !app.has(field) ? null : app.optString(field);
    }

    /** Merges info into what is stored for appid, so fields it lacks keep their values. */
    public static synchronized void setLocalMiniProgramInfo(Context context, String appid, JSONObject info) {
        try {
            // The nested getter is synchronized on the same class lock, which Java lets the
            // current thread re-enter.
            JSONObject all = getLocalMiniProgramInfo(context);
            if (all == null) {
                all = new JSONObject();
            }
            JSONObject app = all.optJSONObject(appid);
            if (app == null) {
                app = new JSONObject();
                all.put(appid, app);
            }
            // Merge example: stored {version:"1", count:3} plus info {version:"2", time:t} becomes
            // {version:"2", count:3, time:t}.
            for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                app.put(key, info.get(key));
            }
            SlugUtil.writeLocalFile(context, INFO_FILE, all.toString());
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static synchronized void deleteLocalMiniProgramInfo(Context context, String appid) {
        JSONObject all = getLocalMiniProgramInfo(context);
        // The file is rewritten only when the appid was present, so deleting an unknown appid
        // leaves it untouched.
        if (all != null && all.remove(appid) != null) {
            SlugUtil.writeLocalFile(context, INFO_FILE, all.toString());
        }
    }

    /**
     * The package's config.json (entry, deviceOrientation, navigationBarHide, navigationBarColor),
     * or null when the package is missing, the file is not JSON or names no entry page.
     */
    public static JSONObject parseConfig(Context context, String appid) {
        File file = new File(getMiniProgramDir(context, appid), PACKAGE_CONFIG);
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length at open time.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked, so reading repeats until the buffer
            // is full.
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            JSONObject config = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A config without an entry page counts as no config at all.
            return config.has("entry") ? config : null;
        } catch (Exception e) {
            SlugLog.e(TAG, "parseConfig " + appid + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Fetches a package zip and unzips it into the package folder; the version is stored once the
     * package is in place. Runs on the calling thread.
     */
    public static void downloadMiniProgramZip(final Context context, String url, final String appid, final String version) {
        final String dir = getMiniProgramDir(context, appid);
        SlugUtil.requestGet(url, new SlugUtil.RequestCallback() {
            @Override
            public String getParameter() {
                return null;
            }

            @Override
            public void successCallback(InputStream stream) throws IOException, SlugException {
                // An unzip failure goes to failedCallback and returns before the store is touched,
                // so no version is recorded for this download.
                if (!SlugUtil.UnZipFolder(new ZipInputStream(stream), dir)) {
                    failedCallback("unzip failed");
                    return;
                }
                try {
                    JSONObject info = new JSONObject();
                    info.put("version", version);
                    // The time is stored in milliseconds.
                    info.put("time", System.currentTimeMillis());
                    setLocalMiniProgramInfo(context, appid, info);
                    SlugLog.i(TAG, "miniprogram " + appid + " cached, version " + version);
                } catch (Exception e) {
                    // JSON errors are wrapped in SlugException, which successCallback declares as
                    // a checked exception it may throw.
                    throw new SlugException(e);
                }
            }

            @Override
            public void failedCallback(String msg) {
                SlugLog.e(TAG, "downloadMiniProgramZip " + appid + " failed: " + msg);
            }
        });
    }

    private static String getMiniProgramDir(Context context, String appid) {
        // The base folder is computed once and kept in the shared MinProgramConfig field; later
        // calls reuse it.
        if (MinProgramConfig.localminiprogramDir == null) {
            MinProgramConfig.localminiprogramDir = SlugUtil.getLocalDownLoadFilePath(context) + "miniprogramZip";
        }
        // Example: the download path, then "miniprogramZip", then the separator and the appid,
        // e.g. ".../miniprogramZip/wx123".
        return MinProgramConfig.localminiprogramDir + File.separator + appid;
    }
}
