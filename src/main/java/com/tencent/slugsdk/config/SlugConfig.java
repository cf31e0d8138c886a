/*
 * Holds one SlugConfig per process, built by newSlugConfig and returned by getInstance. Only the
 * six preload fields go through the file: the constructor reads the keys that saveSharedConfig
 * writes, so the two must stay in step. App ids, open id, login type, orientation, background,
 * jump class and the finish flag live only in memory and come from their setters.
 */
package com.tencent.slugsdk.config;

import android.content.Context;
import android.graphics.Color;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import org.json.JSONObject;

/**
 * The SDK's settings. SlugConfigService fills them from the preload config in its process and
 * saves them to a file; each process builds the singleton again with newSlugConfig, which reads
 * that file, and the mini-program activity adds what the game passed when it opened a page.
 */
public class SlugConfig {
    private static final String TAG = "SlugConfig";
    private static final String CONFIG_FILE = "slugsdk_config.json";
    /**
     * Returned by getSdkVersion; never written to or read from the file.
     */
    private static final String SDK_VERSION = "2.16.1";
    private static SlugConfig instance;

    private final Context context;
    private boolean configDownLoadSuccess;
    private boolean enableCache;
    private boolean enableReport;
    private boolean isNewVersion;
    private int preloadMaxAge;
    private JSONObject pageRoute;

    private String qqAppId;
    private String wxAppId;
    private boolean initedService;
    private String openId;
    private int loginPlatformType;
    private int defaultOrientation = 3;
    private int backgroundColor = Color.WHITE;
    private String jumpClassName;
    private boolean finishShouldSendMsgToGame;

    private SlugConfig(Context context) {
        // The application context lives as long as the process, so the singleton holds no
        // activity.
        this.context = context.getApplicationContext();
        String saved = SlugUtil.readLocalFile(this.context, CONFIG_FILE);
        // When readLocalFile gives null, every preload field keeps its default value (false, 0 or
        // null).
        if (saved == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            // Keys must match saveSharedConfig, where isNewVersion is stored as "newVersion" and
            // preloadMaxAge as "maxAge"; the opt calls give false, 0 or null for a missing key
            // instead of throwing.
            configDownLoadSuccess = json.optBoolean("configDownLoadSuccess");
            enableCache = json.optBoolean("enableCache");
            enableReport = json.optBoolean("enableReport");
            isNewVersion = json.optBoolean("newVersion");
            preloadMaxAge = json.optInt("maxAge");
            pageRoute = json.optJSONObject("pageRoute");
        } catch (Exception e) {
            // Text that does not parse throws before any field is set, so all of them keep their
            // defaults.
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Every call builds a new instance and reads the file again, so the process picks up what was
     * saved since the last call.
     */
    public static synchronized void newSlugConfig(Context context) {
        instance = new SlugConfig(context);
    }

    /**
     * Null until newSlugConfig has been called in this process.
     */
    public static synchronized SlugConfig getInstance() {
        return instance;
    }

    /** Writes the preload switches where every process of the app can read them. */
    public void saveSharedConfig() {
        try {
            JSONObject json = new JSONObject();
            json.put("configDownLoadSuccess", configDownLoadSuccess);
            json.put("enableCache", enableCache);
            json.put("enableReport", enableReport);
            json.put("newVersion", isNewVersion);
            json.put("maxAge", preloadMaxAge);
            // putOpt leaves the key out when pageRoute is null; on reading, optJSONObject then
            // gives null again.
            json.putOpt("pageRoute", pageRoute);
            SlugUtil.writeLocalFile(context, CONFIG_FILE, json.toString());
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /** Takes the signed-in player's open id from the login library, where it is present. */
    public void initMsdkInfo() {
        try {
            // Reached by reflection so the SDK also runs without the login library; a missing
            // class, method or field throws, is logged, and leaves openId as it was.
            Object loginRet = Class.forName("com.tencent.gcloud.msdk.api.login.MSDKLogin")
                    .getDeclaredMethod("getLoginRet").invoke(null);
            // getLoginRet is static, hence invoke(null); a null result throws here and is caught
            // below.
            openId = (String) loginRet.getClass().getDeclaredField("openID").get(loginRet);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public void setConfigDownLoadSuccess(boolean configDownLoadSuccess) {
        this.configDownLoadSuccess = configDownLoadSuccess;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public void setEnableReport(boolean enableReport) {
        this.enableReport = enableReport;
    }

    public boolean isEnableReport() {
        return enableReport;
    }

    public void setIsNewVersion(boolean isNewVersion) {
        this.isNewVersion = isNewVersion;
    }

    public boolean isNewVersionSDK() {
        return isNewVersion;
    }

    public void setPreloadMaxAge(int preloadMaxAge) {
        this.preloadMaxAge = preloadMaxAge;
    }

    public void setPageRoute(JSONObject pageRoute) {
        this.pageRoute = pageRoute;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setInitedService(boolean initedService) {
        this.initedService = initedService;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setLoginPlatformType(int loginPlatformType) {
        this.loginPlatformType = loginPlatformType;
    }

    public void setDefaultOrientation(int defaultOrientation) {
        this.defaultOrientation = defaultOrientation;
    }

    public int getDefaultOrientation() {
        return defaultOrientation;
    }

    /**
     * Returns white whatever setBackgroundColor stored; the stored colour comes from
     * getBackgroundColor.
     */
    public int getDefaultBackgroundColor() {
        return Color.WHITE;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setJumpClassName(String jumpClassName) {
        this.jumpClassName = jumpClassName;
    }

    public String getJumpClassName() {
        return jumpClassName;
    }

    public void setFinishShouldSendMsgToGame(boolean finishShouldSendMsgToGame) {
        this.finishShouldSendMsgToGame = finishShouldSendMsgToGame;
    }

    public boolean getFinishShouldSendMsgToGame() {
        return finishShouldSendMsgToGame;
    }

    public String getGameId() {
        // The game id is the host app's package name.
        return context.getPackageName();
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
