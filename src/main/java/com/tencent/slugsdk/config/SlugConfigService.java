/*
 * Fetches a remote preload configuration and, when caching is enabled, starts downloading cached
 * resources, all from a short-lived Android service. initService asks an MSDK web-view class,
 * found by reflection, to encode the preload endpoint URL, then starts the service with that URL
 * as an extra. onCreate records the instance and the application context in static fields. The
 * first start command on an instance builds the shared SlugConfig and a SlugLoadConfig loader. The
 * loader retries the GET on a background pool, parses the JSON into SlugConfig and persists it,
 * then either stops the service or hands the data and the same pool to SlugDowndoadCache.
 */
package com.tencent.slugsdk.config;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.tencent.slugsdk.cache.SlugDowndoadCache;
import com.tencent.slugsdk.minprogram.MinProgramUtil;
import com.tencent.slugsdk.util.SlugFile;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SlugConfigService extends Service {
    private static final String TAG = "SlugConfigService";
    /**
     * Static so that stopService and the loader can reach the running service; it holds the
     * instance most recently recorded by onCreate.
     */
    private static Service service;
    private static Context context;
    /**
     * Per instance, not static: only the first start command delivered to this instance loads the
     * config.
     */
    private boolean inited = false;

    /**
     * Runs on the caller's thread. Any failure, such as a null context or neither MSDK class being
     * present, is logged, and the service is then not started.
     */
    public static void initService(Context context) {
        try {
            SlugLog.i(TAG, "start initService()");
            if (context == null) {
                SlugLog.e(TAG, "content is null");
                return;
            }

            String encodeConfigUrl = "";
            // The old MSDK API is tried first. If its class or method is missing, or the call
            // throws, the newer MSDK class is tried with the same endpoint. The host comes from
            // the system property slugsdk.preload.host when that is set.
            try { //try msdk old
                SlugLog.i(TAG, "start msdk WGPlatform");
                Method wgGetEncodeUrlMethod = Class.forName("com.tencent.msdk.api.WGPlatform")
                        .getDeclaredMethod("WGGetEncodeUrl", String.class);
                encodeConfigUrl = (String) wgGetEncodeUrlMethod.invoke(null, System.getProperty("slugsdk.preload.host", "https://app.preload.example") + "/mini_program/api/v1/preload");
            } catch (Exception e) {
                try { //try msdk new
                    SlugLog.i(TAG, "start msdk WGPlatform");
                    Method wgGetEncodeUrlMethod = Class.forName("com.tencent.gcloud.msdk.api.webview.MSDKWebView")
                            .getDeclaredMethod("getEncodeUrl", String.class);
                    encodeConfigUrl = (String) wgGetEncodeUrlMethod.invoke(null, System.getProperty("slugsdk.preload.host", "https://app.preload.example") + "/mini_program/api/v1/preload");
                } catch (Exception ee) {
                    SlugLog.e(TAG, ee.getMessage());
                }
            }

            // If neither lookup produced a URL, the string stays empty and no service is started.
            if (SlugUtil.strIsEmpty(encodeConfigUrl)) {
                SlugLog.e(TAG, "encodeUrl is null");
                return;
            }
            // The encoded URL travels as an intent extra and is read back under the same key in
            // onStartCommand.
            Intent startIntent = new Intent(context, SlugConfigService.class);
            startIntent.putExtra("encodeConfigUrl", encodeConfigUrl);
            context.startService(startIntent);

            SlugLog.i(TAG, "end initService()");
        } catch (Exception e) {
            SlugLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            SlugLog.i(TAG, "service onCreate()");
            // Both static fields are written here, before any start command runs, so the loader
            // later gets the application context rather than the caller's context.
            service = this;
            SlugConfigService.context = getApplicationContext();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SlugLog.i(TAG, "start onStartCommand()");
            // The system delivers a null intent when it restarts a sticky service whose process
            // was killed. The default return of super.onStartCommand is a sticky mode, so this
            // case has to be skipped.
            if (intent == null) {
                SlugLog.i(TAG, "onStartCommand intent is null");
                return super.onStartCommand(intent, flags, startId);
            }
            if (inited) {
                SlugLog.i(TAG, "reinited onStartCommand()");
                return super.onStartCommand(intent, flags, startId);
            }
            // Set before any work is done, so a failure below is not retried by later start
            // commands to this instance; a failed load stops the service, and the next start
            // makes a new one.
            inited = true;

            // SlugConfig is created before the URL is checked, so its instance exists by the time
            // parseConfig calls getInstance on the pool thread.
            SlugConfig.newSlugConfig(SlugConfigService.context);

            try {
                String encodeConfigUrl = intent.getStringExtra("encodeConfigUrl");
                if (SlugUtil.strIsEmpty(encodeConfigUrl)) {
                    SlugLog.e(TAG, "encodeConfigUrl is null");
                    return super.onStartCommand(intent, flags, startId);
                }
                // The loader is not stored: its constructor submits the download to its own pool
                // and returns at once, and the queued task keeps it reachable.
                new SlugConfigService.SlugLoadConfig(SlugConfigService.context, encodeConfigUrl);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
            SlugLog.i(TAG, "end onStartCommand()");
        } catch (Exception e) {
            SlugLog.e(TAG, e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Non-static inner class that uses the outer static stopService and getLocalCacheConfigPath.
     * Its threadPool is created once per loader and is shared with SlugDowndoadCache.
     */
    private class SlugLoadConfig {
        private static final String TAG = "SlugLoadConfig";
        private ThreadPoolExecutor threadPool;
        private Context ctx;
        private String configUrl;
        private String localCacheDir;

        @TargetApi(8)
        private SlugLoadConfig(Context ctx, String url) {
            try {
                SlugLog.i(TAG,"start SlugLoadConfig()");
                if (url == null || "".equals(url)) {
                    SlugLog.i(TAG,"configUrl is null");
                    stopService();
                    return;
                }
                // ctx and configUrl must be assigned before downloadConfig, because the background
                // task reads both fields.
                this.ctx = ctx;
                this.configUrl = url;

                downloadConfig();
                SlugLog.i(TAG,"end SlugLoadConfig()");
            } catch (Exception e) {
                SlugLog.e(TAG, e);
                stopService();
            }
        }

        private final static String NEW_VERSION = "newVersion";
        private final static String ENABLE_CACHE = "enableCache";
        private final static String ENABLE_REPORT = "enableReport";
        private final static String KEY_MAXAGE = "maxAge";

        /**
         * Returns true when the response is accepted, even if the service is then stopped because
         * caching is off. False lets the caller's retry loop try again. A missing required key
         * throws JSONException, which is caught below and returned as false.
         */
        private boolean parseConfig(String jsonString) {
            SlugLog.i(TAG, "start parseConfig()");
            SlugLog.i(TAG, "data:" + jsonString);
            if(jsonString == null || "".equals(jsonString)) {
                SlugLog.e(TAG, "data is null");
                return false;
            }

            boolean enableCache = false;
            boolean enableReport = false;
            boolean isNewVersion = false;
            int maxAgePreload = 0;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getInt throws if code is absent, and any nonzero code is treated as a rejection.
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    SlugLog.e(TAG, "config parse failed" + ", code is " + code);
                    return false;
                }

                JSONObject jsonData = jsonObject.getJSONObject("data");
                if (jsonData == null) {
                    SlugLog.e(TAG, "jsonData is null");
                    return false;
                }

                // Flags are strings, and only "1" means on: "0", "true" and "" all give false. For
                // example, enableCache "1", enableReport "0", newVersion "1" and maxAge "300" are
                // stored as true, false, true and 300. A non-numeric maxAge throws
                // NumberFormatException, so parseConfig returns false before anything is stored.
                String enableCacheStr = jsonData.getString(ENABLE_CACHE);
                String enableReportStr  = jsonData.getString(ENABLE_REPORT);
                String isNewVersionStr  = jsonData.getString(NEW_VERSION);
                String maxAgeStr = jsonData.getString(KEY_MAXAGE);

                enableCache = enableCacheStr != null && enableCacheStr.equals("1");
                enableReport = enableReportStr != null && enableReportStr.equals("1");
                isNewVersion = isNewVersionStr != null && isNewVersionStr.equals("1");
                maxAgePreload = maxAgeStr != null ? Integer.parseInt(maxAgeStr) : 0;

                // The success flag and the values are stored only after every required field has
                // parsed.
                SlugConfig.getInstance().setConfigDownLoadSuccess(true);
                SlugConfig.getInstance().setEnableCache(enableCache);
                SlugConfig.getInstance().setEnableReport(enableReport);
                SlugConfig.getInstance().setIsNewVersion(isNewVersion);
                SlugConfig.getInstance().setPreloadMaxAge(maxAgePreload);

                // pageRoute is optional: its own try keeps a missing or malformed route from
                // failing the whole config.
                try {
                    SlugLog.i(TAG, "start hippy pageRoute");
                    JSONObject pageJson = jsonData.getJSONObject("pageRoute");

                    SlugLog.i(TAG, "pageRoute:"+pageJson.toString());
                    SlugConfig.getInstance().setPageRoute(pageJson);
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }

                // Saved before mini_program is read. If that object is missing, the config is
                // already persisted, yet parseConfig returns false and the download is retried.
                SlugConfig.getInstance().saveSharedConfig();

                JSONObject jsonMiniObject = jsonData.getJSONObject("mini_program");
                boolean miniProgramEnableCache = false;
                if (jsonMiniObject != null) {
                    // getBoolean accepts a JSON boolean or the strings true and false, unlike the
                    // "1" strings above.
                    miniProgramEnableCache = jsonMiniObject.getBoolean(ENABLE_CACHE);
                }

                // Example: enableCache "0" together with mini_program.enableCache false stops the
                // service and returns true, which ends the retry loop without any resource
                // download.
                if (!enableCache && !miniProgramEnableCache) { //都为false才关闭
                    stopService();
                    return true;
                }
                localCacheDir = SlugConfigService.getLocalCacheConfigPath(ctx);
                File cacheDir = new File(localCacheDir);
                if (!cacheDir.exists()) {
                    // A cache directory that cannot be created is handled like caching being off:
                    // the service stops, and true is returned so no retry happens.
                    if (!cacheDir.mkdirs()) {
                        SlugLog.i(TAG, "创建本地缓存目录失败：" + localCacheDir);
                        stopService();
                        return true;
                    }
                }
                // 下载资源
                new SlugDowndoadCache(ctx, threadPool, localCacheDir, jsonData);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
                return false;
            }
            SlugLog.i(TAG, "end parseConfig()");
            return true;
        }

        /**
         * Three attempts in total, because the loop counts i from 2 down to 0.
         */
        private final static int DOWNLOADCONFIGTIMES_MAX = 2;
        @TargetApi(9)
        private void downloadConfig() {
            SlugLog.i(TAG, "start downloadConfig()");
            try {
                // With zero core threads and an unbounded queue, the pool never grows past one
                // worker. execute queues the task and starts a thread only when none is running,
                // and an idle worker exits after 6 seconds.
                threadPool = new ThreadPoolExecutor(0, 6,
                        6L, TimeUnit.SECONDS,
                        new LinkedBlockingDeque<Runnable>());
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // Attempts run back to back with no delay. The loop breaks on the first
                        // true from requestGet, and the service is stopped only after the last
                        // attempt (i == 0) also fails.
                        for (int i = DOWNLOADCONFIGTIMES_MAX; i >= 0; i--) {
                            boolean result = SlugFile.requestGet(configUrl, new SlugFile.RequestCallback() {
                                                    @Override
                                                    @TargetApi(19)
                                                    public boolean callback(InputStream stream) throws IOException {
                                                        // StandardCharsets needs API 19, hence the
                                                        // annotation on this method.
                                                        BufferedReader reader = null;
                                                        InputStreamReader streamReader = null;
                                                        try {
                                                            SlugLog.i(TAG, "start downloadConfig callback");
                                                            streamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                                                            reader = new BufferedReader(streamReader);
                                                            StringBuilder total = new StringBuilder();
                                                            // readLine drops line breaks, so a multi-line
                                                            // response is joined without separators; JSON
                                                            // parsing does not need them.
                                                            for (String line; (line = reader.readLine()) != null; ) {
                                                                total.append(line);
                                                            }
                                                            // The parse result becomes this callback's return
                                                            // value. The false at the end is reached only when
                                                            // reading or parsing threw.
                                                            return parseConfig(total.toString());
                                                        } catch (Exception e) {
                                                            SlugLog.e(TAG, e);
                                                        } finally {
                                                            // Each close has its own try so that one failing
                                                            // close does not skip the others. The stream is
                                                            // closed here whatever the outcome.
                                                            try {
                                                                if (stream != null) {
                                                                    stream.close();
                                                                }
                                                            } catch (Exception e) {
                                                                SlugLog.e(TAG, e);
                                                            }
                                                            try {
                                                                if (streamReader != null) {
                                                                    streamReader.close();
                                                                }
                                                            } catch (Exception e) {
                                                                SlugLog.e(TAG, e);
                                                            }
                                                            try {
                                                                if (reader != null) {
                                                                    reader.close();
                                                                }
                                                            } catch (Exception e) {
                                                                SlugLog.e(TAG, e);
                                                            }
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public String getParameter() {
                                                        try {
                                                            StringBuilder distinctId = new StringBuilder();
                                                            // The StringBuilder passed in is not read
                                                            // afterwards. If building the parameters throws,
                                                            // null is returned as the parameter string.
                                                            return MinProgramUtil.getRequestParams(ctx, null, distinctId);
                                                        } catch (Exception e) {
                                                            SlugLog.e(TAG, e);
                                                            return null;
                                                        }
                                                    }
                                                });
                            if (result) {
                                SlugLog.i(TAG, "downloadConfig success");
                                break;
                            }
                            if (i <= 0) {
                                SlugLog.i(TAG, "downloadConfig failed");
                                stopService();
                            }
                        }
                        SlugLog.i(TAG, "end downloadConfig()");
                    }
                };
                // downloadConfig returns right after queuing the task. The catch below only
                // handles a failure to create the pool or submit the task.
                threadPool.execute(task);
            } catch (Exception e) {
                SlugLog.e(TAG, "downloadConfig error " + e.getMessage());
                stopService();
            }
        }
    }

    /**
     * Builds the path external-files-dir/Download/ingameOfflinePackage. It returns null if the
     * lookup throws, which makes new File in parseConfig throw, so the parse returns false.
     */
    public static String getLocalCacheConfigPath(Context context) {
        try {
            return context.getExternalFilesDir(null) + "/" + Environment.DIRECTORY_DOWNLOADS + "/ingameOfflinePackage";
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Stops the instance last recorded in onCreate. It is called from the loader's constructor and
     * parseConfig, and from the pool thread after the last failed attempt.
     */
    public static void stopService() {
        service.stopSelf();
    }

    public static void killProcessAndServer() {
        try {
            SlugLog.i(TAG, "start killProcessAndServer()");
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null refuses any binding.
        return null;
    }
}
